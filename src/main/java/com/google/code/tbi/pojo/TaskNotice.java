package com.google.code.tbi.pojo;

import com.google.code.tbi.annotation.ObjectEvent;
import com.google.code.tbi.annotation.UIObject;
import com.google.code.tbi.annotation.UIProperty;
import com.google.code.tbi.util.BooleanValueFormater;
import com.google.code.tbi.util.DateValueFormater;
import com.google.code.tbi.util.RichTextValueFormater;
import com.google.code.tbi.util.event.TaskNoticeEvent;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * 公告
 * 
 */
@Entity
@UIObject(displayName="公告", titleField="title", isRoot=false)
@ObjectEvent(eventClass=TaskNoticeEvent.class, eventTypes="EVENT_TYPE_ALL")
public class TaskNotice implements Serializable {
	private static final long serialVersionUID = 1749655103566467222L;

	@Id
	@UIProperty(displayName = "编号")
	public String id;

	/**
	 * 标题
	 */
	@UIProperty(displayName = "标题")
	public String title;
	
	/**
	 * 内容
	 */
	@Column(length=1024)
	@UIProperty(displayName = "内容", valueFormater=RichTextValueFormater.class)
	public String content;
	
	/**
	 * 置顶
	 */
	@UIProperty(displayName = "置顶", valueFormater=BooleanValueFormater.class, defaultValue="false")
	public Boolean attop;

	/**
	 * 创建时间
	 */
	@UIProperty(displayName = "创建时间", valueFormater = DateValueFormater.class, isSearchField = true, hidden = true)
	public java.util.Date createtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Boolean getAttop() {
		return attop;
	}

	public void setAttop(Boolean attop) {
		this.attop = attop;
	}


}
