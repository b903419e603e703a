/*
 * JPA entity for a user's account record: a link to an Account, a Double balance, a count of task
 * coins, two score and count pairs, contact details, an area code and a creation time. Like
 * TaskTraffic, it pairs each persisted field with UIProperty display metadata and exposes plain
 * getters and setters. TaskTraffic refers to it through a many-to-one link. Initializers give new
 * objects numbers instead of null for the balance, the coins and the scores, so reads before any
 * set do not return null.
 */
package com.google.code.tbi.pojo;

import com.google.code.tbi.annotation.UIObject;
import com.google.code.tbi.annotation.UIProperty;
import com.google.code.tbi.util.DateValueFormater;
import com.google.code.tbi.util.DoubleValueFormater;
import com.google.code.tbi.util.IntegerValueFormater;
import com.google.code.tbi.util.ManyToOneValueFormater;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

@UIObject(isRoot=false,displayName="账户信息", titleField="id")
@Entity
public class TaskUser implements Serializable {
	private static final long serialVersionUID = -5763417964347600068L;
	/**
	 * Id on the field selects JPA field access, as in TaskTraffic. The id is a String and nothing
	 * here generates it, so it has to be set before the entity is saved.
	 */
	@Id
	@UIProperty(displayName="编号")
	public String id;
	/**
	 * LazyToOne FALSE loads the Account together with this row, so account is filled in without a
	 * proxy.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@UIProperty(displayName = "用户", valueFormater=ManyToOneValueFormater.class)
	public Account account;
	@UIProperty(displayName = "可用余额", valueFormater=DoubleValueFormater.class)
	public Double deposit = 0D;
	/**
	 * A new object starts with score 5 and scoretimes 1, and the publisher pair has the same
	 * defaults.
	 */
	@UIProperty(displayName = "买家评分", valueFormater=IntegerValueFormater.class)
	public Integer score = 5;  
	@UIProperty(displayName="买家评分次数", valueFormater=IntegerValueFormater.class)
	public Integer scoretimes = 1;
	@UIProperty(displayName = "卖家评分", valueFormater=IntegerValueFormater.class)
	public Integer publisherScore = 5;  
	@UIProperty(displayName="卖家评分次数", valueFormater=IntegerValueFormater.class)
	public Integer publisherScoretimes = 1;
	@UIProperty(displayName = "任务币", valueFormater=IntegerValueFormater.class)
	public Integer taskMoney = 0;
	@UIProperty(displayName="手机号码")
	public String phone;
	@UIProperty(displayName="QQ号")
	public String qq;
	@UIProperty(displayName="电子邮件")
	public String email;
	@UIProperty(displayName="所在地区", valueFormater=IntegerValueFormater.class)
	public Integer areacode;
	/**
	 * The UIProperty metadata marks this field as searchable yet hidden.
	 */
	@UIProperty(displayName="创建时间", valueFormater=DateValueFormater.class, isSearchField=true, hidden=true)
	public Date createtime;
	
	/**
	 * Static fields are not persisted by JPA; these are plain int codes 0 and 1.
	 */
	public static final int SCROE_USERTYPE_TAKER = 0;
	public static final int SCROE_USERTYPE_PUBLISHER = 1;
	public Account getAccount() {
		return account;
	}
	public void setAccount(Account account) {
		this.account = account;
	}
	public Double getDeposit() {
		return deposit;
	}
	public void setDeposit(Double deposit) {
		this.deposit = deposit;
	}
	public Date getCreatetime() {
		return createtime;
	}
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Integer getTaskMoney() {
		return taskMoney;
	}
	public void setTaskMoney(Integer taskMoney) {
		this.taskMoney = taskMoney;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public Integer getScoretimes() {
		return scoretimes;
	}
	public void setScoretimes(Integer scoretimes) {
		this.scoretimes = scoretimes;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public Integer getAreacode() {
		return areacode;
	}
	public void setAreacode(Integer areacode) {
		this.areacode = areacode;
	}
	public Integer getPublisherScore() {
		return publisherScore;
	}
	public void setPublisherScore(Integer publisherScore) {
		this.publisherScore = publisherScore;
	}
	public Integer getPublisherScoretimes() {
		return publisherScoretimes;
	}
	public void setPublisherScoretimes(Integer publisherScoretimes) {
		this.publisherScoretimes = publisherScoretimes;
	}
	
}
