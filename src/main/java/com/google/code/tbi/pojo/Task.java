package com.google.code.tbi.pojo;

import com.google.code.tbi.annotation.UIObject;
import com.google.code.tbi.annotation.UIProperty;
import com.google.code.tbi.util.BooleanValueFormater;
import com.google.code.tbi.util.DateValueFormater;
import com.google.code.tbi.util.DoubleValueFormater;
import com.google.code.tbi.util.IntegerValueFormater;
import com.google.code.tbi.util.ManyToOneValueFormater;
import com.google.code.tbi.util.SelectValueFormater;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;

/**
 * 刷单任务对象
 * 
 */
@Entity
@UIObject(displayName="刷单任务",titleField="title",childs={TakerRequest.class,TaskCashoutRequest.class,TaskUser.class,TaskRechargeRecord.class,TaskMessage.class,TaskNotice.class,TaskTraffic.class})
public class Task implements Serializable {
	private static final long serialVersionUID = -3182512408850237699L;

	/**
	 * 星赏设定
	 */
	public static int TASKMONEY_DELIVERY = 20; // 物流费用
	public static int TASKMONEY_FAVSHOP = 2; // 店铺收藏
	public static int TASKMONEY_FAVITEM = 2; // 宝贝收藏
	public static int TASKMONEY_TEXTCOMMENT = 2; // 文字评论
	public static int TASKMONEY_WANGWANG = 5; // 旺旺聊天
	
	@Id
	@UIProperty(displayName = "编号")
	public String id;

	/**
	 * 标题
	 */
	@UIProperty(displayName = "标题")
	public String title;
	
	/**
	 * 宝贝ID
	 */
	@UIProperty(displayName = "宝贝ID")
	public String itemid;
	
	/**
	 * 刷单要求：页面1 菜单
	 */
	@UIProperty(displayName = "第一页")
	public String ruleStepPage_1 = "http://www.taobao.com";
	
	/**
	 * 刷单要求：页面2 菜单
	 */
	@UIProperty(displayName = "第二页")
	public String ruleStepPage_2;
	
	/**
	 * 刷单要求：页面3 菜单
	 */
	@UIProperty(displayName = "第三页")
	public String ruleStepPage_3;
	
	/**
	 * 刷单要求：页面4 菜单
	 */
	@UIProperty(displayName = "第四页")
	public String ruleStepPage_4;
	
	/**
	 * 刷单要求：页面5 菜单
	 */
	@UIProperty(displayName = "第五页")
	public String ruleStepPage_5;
	
	/**
	 * 刷单要求：进店后浏览
	 */
	@UIProperty(displayName = "进店后浏览", valueFormater = IntegerValueFormater.class)
	public Integer ruleShopViewPage = 0;
	
	@UIProperty(displayName = "规则模版")
	public String ruleTemplate;
	
	/**
	 * 刷单规则：刷客级别
	 */
	@UIProperty(displayName = "刷客级别", valueFormater = IntegerValueFormater.class)
	public Integer ruleTakerLevel = 0;
	
	/**
	 * 刷单规则：接单频率 (全局)
	 */
	@UIProperty(displayName = "接单频率(系统当天)", valueFormater = IntegerValueFormater.class)
	public Integer ruleTaskOfDaysInGlobal = 0;
	
	/**
	 * 刷单规则：接单频率(单店)
	 */
	@UIProperty(displayName = "接单频率(单店当天)", valueFormater = IntegerValueFormater.class)
	public Integer ruleTaskOfDaysInShop = 0;
	
	/**
	 * 刷单规则：刷客所在地区
	 */
	@UIProperty(displayName = "刷客所在地区", valueFormater = IntegerValueFormater.class)
	public Integer ruleDistrict = 0;
	
	/**
	 * 刷单规则：需要必须接手审批
	 */
	@UIProperty(displayName = "接手审核", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean ruleTakerVerifyMust = false;
	
	/**
	 * 刷单规则：停留最大时间
	 */
	@UIProperty(displayName = "任务下单页面停留最大时间", valueFormater = IntegerValueFormater.class)
	public Integer ruleTaskPagePageTimeSeconds = 0;
	
	/**
	 * 刷单规则：需要旺旺对话
	 */
	@UIProperty(displayName = "需要旺旺对话", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean ruleNeedWangwang = false;
	
	
	/**
	 * 佣金
	 */
	@UIProperty(displayName = "任务佣金", valueFormater = DoubleValueFormater.class)
	public Double commission;
	
	/**
	 * 下单金额
	 */
	@UIProperty(displayName = "下单金额", valueFormater = DoubleValueFormater.class)
	public Double orderAmount;
	
	/**
	 * 领取人数限制
	 */
	@UIProperty(displayName = "刷接手人数限制", valueFormater = IntegerValueFormater.class)
	public Integer maxTaker;
	
	/**
	 * 申请任务的人数
	 */
	@UIProperty(displayName = "接手申请人数", valueFormater = IntegerValueFormater.class)
	public Integer takerCount = 0;
	
	/**
	 * 店铺类型
	 */
	@UIProperty(displayName = "店铺类型", valueFormater = SelectValueFormater.class, defaultValue="淘宝:0,天猫:1")
	public Integer shopType;
	
	/**
	 * 确认收货时长
	 */
	@UIProperty(displayName = "确认收货时长", valueFormater = IntegerValueFormater.class, annotate="天(0立即收货，1快递签收后收货)")
	public Integer ruleTakeDeliveryDays = 0;
	
	/**
	 * 评价
	 */
	@UIProperty(displayName = "必须文字评价", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean ruleTextComment = false;
	
	/**
	 * 收藏
	 */
	@UIProperty(displayName = "必须收藏商品", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean ruleFavoriteItemMust = false;
	
	/**
	 * 收藏
	 */
	@UIProperty(displayName = "必须收藏店铺", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean ruleFavoriteShopMust = false;
	
	/**
	 * 自动结单
	 */
	@UIProperty(displayName = "自动结单", valueFormater = BooleanValueFormater.class, defaultValue = "true")
	public Boolean ruleAutoStatement = true;
	
	
	/**
	 * 代付支付宝
	 */
	@UIProperty(displayName = "代付支付宝")
	public String anotherAlipay;
	
	/**
	 * 发布人
	 */
	@ManyToOne
	@LazyToOne(LazyToOneOption.FALSE)
	@UIProperty(displayName = "发布人", valueFormater = ManyToOneValueFormater.class)
	public TaskUser publisher;
	
	/**
	 * 状态是否可用
	 */
	@UIProperty(displayName = "已激活", valueFormater = BooleanValueFormater.class, defaultValue = "true")
	public Boolean activity = true;
	
	/**
	 * 创建时间
	 */
	@UIProperty(displayName = "创建时间", valueFormater = DateValueFormater.class, isSearchField = true, hidden = true)
	public java.util.Date createtime;

	/**
	 * 进度
	 */
	@UIProperty(displayName = "进度", valueFormater = IntegerValueFormater.class)
	public Integer progress;
	
	/**
	 * 是否推荐的
	 */
	@UIProperty(displayName = "推荐的", valueFormater = BooleanValueFormater.class, defaultValue = "false")
	public Boolean recommend;
	
	/**
	 * 红包代码
	 */
	@UIProperty(displayName = "红包代码")
	public String redEnvelopeCode;
	
	
	/**
	 * 还款类型
	 */
	@UIProperty(displayName = "还款类型", valueFormater = IntegerValueFormater.class, annotate="0:押款方式，1：红包方式")
	public Integer repaymentType;
	
	/**
	 * 冻结中佣金
	 */
	@UIProperty(displayName = "冻结中佣金", valueFormater = DoubleValueFormater.class)
	public Double frozenCommission = 0D;
	
	/**
	 * 冻结中任务本金
	 */
	@UIProperty(displayName = "冻结中任务本金", valueFormater = DoubleValueFormater.class)
	public Double frozenOrderAmount = 0D;
	
	/**
	 * 冻结中任务币
	 */
	@UIProperty(displayName = "冻结中任务币", valueFormater = IntegerValueFormater.class)
	public Integer frozenTaskMoney = 0;
	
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


	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public TaskUser getPublisher() {
		return publisher;
	}

	public void setPublisher(TaskUser publisher) {
		this.publisher = publisher;
	}

	public Boolean getActivity() {
		return activity;
	}

	public void setActivity(Boolean activity) {
		this.activity = activity;
	}

	public Integer getShopType() {
		return shopType;
	}

	public void setShopType(Integer shopType) {
		this.shopType = shopType;
	}

	public Double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(Double orderAmount) {
		this.orderAmount = orderAmount;
	}

	public Integer getRuleTakerLevel() {
		return ruleTakerLevel;
	}

	public void setRuleTakerLevel(Integer ruleTakerLevel) {
		this.ruleTakerLevel = ruleTakerLevel;
	}

	public Integer getRuleTaskOfDaysInShop() {
		return ruleTaskOfDaysInShop;
	}

	public void setRuleTaskOfDaysInShop(Integer ruleTaskOfDaysInShop) {
		this.ruleTaskOfDaysInShop = ruleTaskOfDaysInShop;
	}

	public Integer getRuleDistrict() {
		return ruleDistrict;
	}

	public void setRuleDistrict(Integer ruleDistrict) {
		this.ruleDistrict = ruleDistrict;
	}

	public Integer getRuleTaskPagePageTimeSeconds() {
		return ruleTaskPagePageTimeSeconds;
	}

	public void setRuleTaskPagePageTimeSeconds(Integer ruleTaskPagePageTimeSeconds) {
		this.ruleTaskPagePageTimeSeconds = ruleTaskPagePageTimeSeconds;
	}

	public Boolean getRuleNeedWangwang() {
		return ruleNeedWangwang;
	}

	public void setRuleNeedWangwang(Boolean ruleNeedWangwang) {
		this.ruleNeedWangwang = ruleNeedWangwang;
	}

	public Integer getRuleTakeDeliveryDays() {
		return ruleTakeDeliveryDays;
	}

	public void setRuleTakeDeliveryDays(Integer ruleTakeDeliveryDays) {
		this.ruleTakeDeliveryDays = ruleTakeDeliveryDays;
	}

	public Boolean getRuleTextComment() {
		return ruleTextComment;
	}

	public void setRuleTextComment(Boolean ruleTextComment) {
		this.ruleTextComment = ruleTextComment;
	}

	public Boolean getRuleFavoriteItemMust() {
		return ruleFavoriteItemMust;
	}

	public void setRuleFavoriteItemMust(Boolean ruleFavoriteItemMust) {
		this.ruleFavoriteItemMust = ruleFavoriteItemMust;
	}

	public Boolean getRuleFavoriteShopMust() {
		return ruleFavoriteShopMust;
	}

	public void setRuleFavoriteShopMust(Boolean ruleFavoriteShopMust) {
		this.ruleFavoriteShopMust = ruleFavoriteShopMust;
	}

	public Boolean getRuleAutoStatement() {
		return ruleAutoStatement;
	}

	public void setRuleAutoStatement(Boolean ruleAutoStatement) {
		this.ruleAutoStatement = ruleAutoStatement;
	}

	public Double getCommission() {
		return commission;
	}

	public void setCommission(Double commission) {
		this.commission = commission;
	}

	public Boolean getRuleTakerVerifyMust() {
		return ruleTakerVerifyMust;
	}

	public void setRuleTakerVerifyMust(Boolean ruleTakerVerifyMust) {
		this.ruleTakerVerifyMust = ruleTakerVerifyMust;
	}

	public Integer getMaxTaker() {
		return maxTaker;
	}

	public void setMaxTaker(Integer maxTaker) {
		this.maxTaker = maxTaker;
	}

	public Integer getRepaymentType() {
		return repaymentType;
	}

	public void setRepaymentType(Integer repaymentType) {
		this.repaymentType = repaymentType;
	}

	public Integer getRuleTaskOfDaysInGlobal() {
		return ruleTaskOfDaysInGlobal;
	}

	public void setRuleTaskOfDaysInGlobal(Integer ruleTaskOfDaysInGlobal) {
		this.ruleTaskOfDaysInGlobal = ruleTaskOfDaysInGlobal;
	}

	public String getRuleTemplate() {
		return ruleTemplate;
	}

	public void setRuleTemplate(String ruleTemplate) {
		this.ruleTemplate = ruleTemplate;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	public Integer getProgress() {
		return progress;
	}

	public void setProgress(Integer progress) {
		this.progress = progress;
	}

	public Integer getMaxReward() {
		return (ruleTextComment ? TASKMONEY_TEXTCOMMENT : 0) + 
				(ruleTakeDeliveryDays == 1 ? TASKMONEY_DELIVERY : 0) + 
				(ruleNeedWangwang ? TASKMONEY_WANGWANG : 0) + 
				(ruleFavoriteItemMust ? TASKMONEY_FAVITEM : 0) + 
				(ruleFavoriteShopMust ? TASKMONEY_FAVSHOP : 0);
	}

	public Boolean getRecommend() {
		return recommend;
	}

	public void setRecommend(Boolean recommend) {
		this.recommend = recommend;
	}

	public Integer getTakerCount() {
		return takerCount;
	}

	public void setTakerCount(Integer takerCount) {
		this.takerCount = takerCount;
	}

	public Double getFrozenCommission() {
		return frozenCommission;
	}

	public void setFrozenCommission(Double frozenCommission) {
		this.frozenCommission = frozenCommission;
	}

	public Double getFrozenOrderAmount() {
		return frozenOrderAmount;
	}

	public void setFrozenOrderAmount(Double frozenOrderAmount) {
		this.frozenOrderAmount = frozenOrderAmount;
	}

	public Integer getFrozenTaskMoney() {
		return frozenTaskMoney;
	}

	public void setFrozenTaskMoney(Integer frozenTaskMoney) {
		this.frozenTaskMoney = frozenTaskMoney;
	}

	public String getRuleStepPage_1() {
		return ruleStepPage_1;
	}

	public void setRuleStepPage_1(String ruleStepPage_1) {
		this.ruleStepPage_1 = ruleStepPage_1;
	}

	public String getRuleStepPage_2() {
		return ruleStepPage_2;
	}

	public void setRuleStepPage_2(String ruleStepPage_2) {
		this.ruleStepPage_2 = ruleStepPage_2;
	}

	public String getRuleStepPage_3() {
		return ruleStepPage_3;
	}

	public void setRuleStepPage_3(String ruleStepPage_3) {
		this.ruleStepPage_3 = ruleStepPage_3;
	}

	public String getRuleStepPage_4() {
		return ruleStepPage_4;
	}

	public void setRuleStepPage_4(String ruleStepPage_4) {
		this.ruleStepPage_4 = ruleStepPage_4;
	}

	public String getRuleStepPage_5() {
		return ruleStepPage_5;
	}

	public void setRuleStepPage_5(String ruleStepPage_5) {
		this.ruleStepPage_5 = ruleStepPage_5;
	}

	public Integer getRuleShopViewPage() {
		return ruleShopViewPage;
	}

	public void setRuleShopViewPage(Integer ruleShopViewPage) {
		this.ruleShopViewPage = ruleShopViewPage;
	}

	public String getRedEnvelopeCode() {
		return redEnvelopeCode;
	}

	public void setRedEnvelopeCode(String redEnvelopeCode) {
		this.redEnvelopeCode = redEnvelopeCode;
	}

	public String getAnotherAlipay() {
		return anotherAlipay;
	}

	public void setAnotherAlipay(String anotherAlipay) {
		this.anotherAlipay = anotherAlipay;
	}

}
