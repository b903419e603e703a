/*
 * JPA entity for one traffic task: a target URL, the expected visit count and the count done so
 * far, an end time, a started flag, the publishing TaskUser and a creation time. Each field also
 * carries UIProperty metadata, a display label and a formatter class, used for display. The class
 * holds no logic. Its getters and setters only copy values in and out of the public fields.
 */
package com.google.code.tbi.pojo;

import com.google.code.tbi.annotation.UIObject;
import com.google.code.tbi.annotation.UIProperty;
import com.google.code.tbi.util.BooleanValueFormater;
import com.google.code.tbi.util.DateValueFormater;
import com.google.code.tbi.util.IntegerValueFormater;
import com.google.code.tbi.util.ManyToOneValueFormater;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

@UIObject(isRoot=false,displayName="任务引流", titleField="nickname")
@Entity
public class TaskTraffic implements Serializable{
	
	private static final long serialVersionUID = 5755495153285320874L;
	/**
	 * Placing Id on the field makes JPA use field access, so the column mapping follows these
	 * public fields, not the getters.
	 */
	@Id
	@UIProperty(displayName = "编号")
	public String id;
	@UIProperty(displayName = "目标网址")
	public String url;
	@UIProperty(displayName = "预期流量",valueFormater=IntegerValueFormater.class)
	public Integer number;
	/**
	 * Nothing here keeps completed at or below number; both are nullable Integers that start null.
	 */
	@UIProperty(displayName = "已完成",valueFormater=IntegerValueFormater.class)
	public Integer completed;
	@UIProperty(displayName = "结束时间", valueFormater=DateValueFormater.class)
	public Date endTime;
	/**
	 * Starts true both in Java and in the UI default, so a new record counts as started unless it
	 * is set to false.
	 */
	@UIProperty(displayName = "已启动",defaultValue="true",valueFormater=BooleanValueFormater.class)
	public Boolean started = true;
	/**
	 * LazyToOne FALSE makes Hibernate load the publishing TaskUser together with this row instead
	 * of through a lazy proxy.
	 */
	@UIProperty(displayName = "发布人",valueFormater=ManyToOneValueFormater.class)
	@LazyToOne(LazyToOneOption.FALSE)
	@ManyToOne
	public TaskUser taskUser;
	@UIProperty(displayName="创建时间", valueFormater=DateValueFormater.class)
	public Date createtime;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public Integer getNumber() {
		return number;
	}
	public void setNumber(Integer number) {
		this.number = number;
	}
	public Integer getCompleted() {
		return completed;
	}
	public void setCompleted(Integer completed) {
		this.completed = completed;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public TaskUser getTaskUser() {
		return taskUser;
	}
	public void setTaskUser(TaskUser taskUser) {
		this.taskUser = taskUser;
	}
	public Date getCreatetime() {
		return createtime;
	}
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
	public Boolean getStarted() {
		return started;
	}
	public void setStarted(Boolean started) {
		this.started = started;
	}
	
	
	
}
