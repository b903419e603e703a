package com.google.code.tbi.pojo;

import com.google.code.tbi.annotation.UIObject;
import com.google.code.tbi.annotation.UIProperty;
import com.google.code.tbi.util.BigStringValueFormater;
import com.google.code.tbi.util.BooleanValueFormater;
import com.google.code.tbi.util.DateValueFormater;
import com.google.code.tbi.util.IntegerValueFormater;
import com.google.code.tbi.util.ManyToOneValueFormater;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * 任务消息
 *
 */
@Entity
@UIObject(displayName="任务消息", titleField="title", isRoot=false)
public class TaskMessage implements Serializable {
	private static final long serialVersionUID = 1967714510163233006L;

	public static final int TYPE_SYSTEM = 0;
	public static final int TYPE_TASK = 1;
	public static final int TYPE_ACCOUNT = 2;
	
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
	@UIProperty(displayName = "内容", valueFormater=BigStringValueFormater.class)
	public String content;
	
	/**
	 * 接收人
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@UIProperty(displayName = "接收人", valueFormater=ManyToOneValueFormater.class)
	public TaskUser taskUser;
	
	/**
	 * 类型
	 */
	@UIProperty(displayName = "消息类型", valueFormater=IntegerValueFormater.class,
			annotate="系统消息:0,任务消息:1,账户消息:2")
	public Integer type;
	
	/**
	 * 阅读
	 */
	@UIProperty(displayName = "已读", valueFormater=BooleanValueFormater.class, defaultValue="false")
	public Boolean readed;

	/**
	 * 创建时间
	 */
	@UIProperty(displayName = "创建时间", valueFormater = DateValueFormater.class, isSearchField = true, hidden = true)
	public java.util.Date createtime;

	/**
	 * 附加数据
	 */
	@UIProperty(displayName = "附加数据")
	public String data;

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

	public TaskUser getTaskUser() {
		return taskUser;
	}

	public void setTaskUser(TaskUser taskUser) {
		this.taskUser = taskUser;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public Boolean getReaded() {
		return readed;
	}

	public void setReaded(Boolean readed) {
		this.readed = readed;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
