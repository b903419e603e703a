/*
 * Persists one user's request to take a task, together with the step the request has reached and a
 * completion flag for each step. Hibernate maps it as an entity whose String id is the primary
 * key. Two many-to-one references link it eagerly to the requesting TaskUser and to the Task. The
 * UIObject and UIProperty annotations attach a display name, and for most fields a value formatter
 * class, to the type and its fields. The numeric step in stepnow and the Boolean flags are
 * separate fields, and each setter changes only its own field without keeping the others in step.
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

@Entity
@UIObject(displayName = "接手申请", titleField="id", isRoot=false)
public class TakerRequest implements Serializable {
	/**
	 * Java serialization checks this value when reading, so changing it breaks reading of
	 * previously serialized instances.
	 */
	private static final long serialVersionUID = -8843617145164477929L;
	
	/**
	 * Step codes stored in stepnow; they run 1 to 5 and then 8 to 10, and 6 and 7 are given no
	 * constant here.
	 */
	public static final int STEP_TAKE = 1;
	public static final int STEP_TAKE_COMP = 2;
	public static final int STEP_ORDER_COMP = 3;
	public static final int STEP_DELIVERY_COMP = 4;
	public static final int STEP_EVALUATION_COMP = 5;
	public static final int STEP_ITEMFAV_COMP = 8;
	public static final int STEP_SHOPFAV_COMP = 9;
	public static final int STEP_STATEMENT_COMP = 10;
	
	/**
	 * Eleven labels at indices 0 to 10, so every STEP_ constant is a valid index; for example
	 * STATUS[STEP_ITEMFAV_COMP] is STATUS[8]. Indices 0, 6 and 7 have no matching STEP_ constant.
	 */
	public static final String[] STATUS = {"停止", "请求接手", "通过接手", "下单完毕", "签收物流", "评价订单", "分享宝贝", "分享店铺", "收藏宝贝", "收藏店铺", "结单完成"};
	
	@Id
	@UIProperty(displayName = "编号")
	public String id;
	/**
	 * LazyToOneOption.FALSE makes Hibernate load the taker together with the request instead of
	 * through a lazy proxy.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@UIProperty(displayName = "接手人", valueFormater = ManyToOneValueFormater.class)
	public TaskUser taker;
	/**
	 * A new request starts at STEP_TAKE, which is 1.
	 */
	@UIProperty(displayName = "当前步骤", valueFormater = IntegerValueFormater.class)
	public Integer stepnow = STEP_TAKE;
	/**
	 * Each defaultValue of "false" matches the false the field is initialised with.
	 */
	@UIProperty(displayName = "已接手", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean takeCompleted = false;
	@UIProperty(displayName = "已下单", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean orderCompleted = false;
	@UIProperty(displayName = "已收货", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean deliveryCompleted = false;
	@UIProperty(displayName = "已评价", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean evaluationCompleted = false;
	@UIProperty(displayName = "已分享宝贝", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean itemShareCompleted = false;
	@UIProperty(displayName = "已分享店铺", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean shopShareCompleted = false;
	@UIProperty(displayName = "已收藏宝贝", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean itemFavoriteCompleted = false;
	@UIProperty(displayName = "已收藏店铺", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean shopFavoriteCompleted = false;
	@UIProperty(displayName = "已结单", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean statementCompleted = false;
	/**
	 * Marks the request as deleted while leaving its row in place; nothing in this class filters
	 * on the flag.
	 */
	@UIProperty(displayName = "已删除", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean deleted = false;
	@UIProperty(displayName = "订单编号")
	public String orderid;
	/**
	 * Loaded eagerly like taker, so reading a request also loads its task.
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@UIProperty(displayName = "任务", valueFormater = ManyToOneValueFormater.class)
	public Task task;
	/**
	 * Has no initial value, so it stays null until set; it is hidden from display but flagged as a
	 * search field.
	 */
	@UIProperty(displayName = "创建时间", valueFormater = DateValueFormater.class, isSearchField = true, hidden = true)
	public Date createtime;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public TaskUser getTaker() {
		return taker;
	}
	public void setTaker(TaskUser taker) {
		this.taker = taker;
	}
	public Task getTask() {
		return task;
	}
	public void setTask(Task task) {
		this.task = task;
	}
	public Date getCreatetime() {
		return createtime;
	}
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
	public Boolean getOrderCompleted() {
		return orderCompleted;
	}
	public void setOrderCompleted(Boolean orderCompleted) {
		this.orderCompleted = orderCompleted;
	}
	public Boolean getDeliveryCompleted() {
		return deliveryCompleted;
	}
	public void setDeliveryCompleted(Boolean deliveryCompleted) {
		this.deliveryCompleted = deliveryCompleted;
	}
	public Boolean getEvaluationCompleted() {
		return evaluationCompleted;
	}
	public void setEvaluationCompleted(Boolean evaluationCompleted) {
		this.evaluationCompleted = evaluationCompleted;
	}
	public Boolean getItemShareCompleted() {
		return itemShareCompleted;
	}
	public void setItemShareCompleted(Boolean itemShareCompleted) {
		this.itemShareCompleted = itemShareCompleted;
	}
	public Boolean getShopShareCompleted() {
		return shopShareCompleted;
	}
	public void setShopShareCompleted(Boolean shopShareCompleted) {
		this.shopShareCompleted = shopShareCompleted;
	}
	public Boolean getItemFavoriteCompleted() {
		return itemFavoriteCompleted;
	}
	public void setItemFavoriteCompleted(Boolean itemFavoriteCompleted) {
		this.itemFavoriteCompleted = itemFavoriteCompleted;
	}
	public Boolean getShopFavoriteCompleted() {
		return shopFavoriteCompleted;
	}
	public void setShopFavoriteCompleted(Boolean shopFavoriteCompleted) {
		this.shopFavoriteCompleted = shopFavoriteCompleted;
	}
	public Boolean getStatementCompleted() {
		return statementCompleted;
	}
	public void setStatementCompleted(Boolean statementCompleted) {
		this.statementCompleted = statementCompleted;
	}
	public Boolean getTakeCompleted() {
		return takeCompleted;
	}
	public void setTakeCompleted(Boolean takeCompleted) {
		this.takeCompleted = takeCompleted;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	/**
	 * Returns the step code with no check that it is one of the STEP_ constants; setStepnow
	 * accepts any Integer, including null.
	 */
	public Integer getStepnow() {
		return stepnow;
	}
	public void setStepnow(Integer stepnow) {
		this.stepnow = stepnow;
	}
	/**
	 * Returns false for a new request unless setDeleted has changed it, since the field starts as
	 * false.
	 */
	public Boolean getDeleted() {
		return deleted;
	}
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}
	
	
}
