package com.google.code.tbi.pojo;

import com.google.code.tbi.annotation.UIObject;
import com.google.code.tbi.annotation.UIProperty;
import com.google.code.tbi.util.DateValueFormater;
import com.google.code.tbi.util.DoubleValueFormater;
import com.google.code.tbi.util.ManyToOneValueFormater;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * 充值记录
 *
 */
@Entity
@UIObject(displayName="充值记录", titleField="tradeNo", isRoot=false)
public class TaskRechargeRecord implements Serializable {
	private static final long serialVersionUID = 3320778888530607667L;

	@Id
	@UIProperty(displayName = "编号")
	public String id;

	/**
	 * 支付宝交易号
	 */
	@UIProperty(displayName = "支付宝交易号")
	public String tradeNo;
	
	/**
	 * 金额
	 */
	@UIProperty(displayName = "金额", valueFormater=DoubleValueFormater.class)
	public Double amount=0D;
	
	/**
	 * 用户
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@UIProperty(displayName = "用户", valueFormater=ManyToOneValueFormater.class)
	public TaskUser taskUser;
	
	/**
	 * 创建时间
	 */
	@UIProperty(displayName = "创建时间", valueFormater = DateValueFormater.class, isSearchField = true, hidden = true)
	public Date createtime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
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
}
