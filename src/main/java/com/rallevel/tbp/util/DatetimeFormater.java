/*
 * Turns a Date into Chinese display text, either relative to the current clock or formatted with a
 * given pattern. The relative forms are a countdown in days down to seconds and a coarse age in
 * years, days, hours or minutes.
 */
package com.rallevel.tbp.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatetimeFormater { 
	
	/** 
	 * 距离指定时间的倒计时 返回字符串 
	 */
	public static String countdown(Date datetime) {
		long time=datetime.getTime();
		long days=0;
		long days_=0;
		long hours=0;
		long hours_=0;
		long mins=0;
		long mins_=0;
		long secs=0;
		Date now=new Date();
		// Remainders keep the dividend's sign, so for a past date every part is zero or negative;
		// e.g. a date 90061000 ms ahead yields 1 day, 1 hour, 1 minute and 1 second.
		days=(time-now.getTime())/(24*60*60*1000);   
		days_=(time-now.getTime())%(24*60*60*1000);   
		hours=days_/(60*60*1000);   
		hours_=days_%(60*60*1000);   
		mins=hours_/(60*1000);   
		mins_=hours_%(60*1000);   
		secs=mins_/(1000);   
		// Prints magnitudes with two-digit hours, minutes and seconds; a zero or negative sum,
		// including less than a second away, gets the "before" suffix.
		return Math.abs(days)+"天"+(Math.abs(hours)>=10L?Math.abs(hours):"0"+Math.abs(hours))+"小时"+(Math.abs(mins)>=10L?Math.abs(mins):"0"+Math.abs(mins))+"分钟"+(Math.abs(secs)>=10L?Math.abs(secs):"0"+Math.abs(secs))+"秒"+(days+hours+mins+secs>0?"后":"前");
	}
	
	public static String timeAgo(Date datetime) {
		long timesc=datetime.getTime()/1000;
		long nowTimesc=System.currentTimeMillis()/1000;
		String timeStr="";
		// Equal times take the else branch; both branches use strict thresholds, so exactly 60 s
		// still gives the just-now text, and e.g. a 7200 s gap gives 2 hours.
		if(nowTimesc>timesc){
			long timeGap=nowTimesc-timesc;
			if(timeGap>31536000) timeStr=BigDecimal.valueOf(timeGap/31536000, 0).toString()+"年";
			else if(timeGap>86400) timeStr=BigDecimal.valueOf(timeGap/86400, 0).toString()+"天";
			else if(timeGap>3600) timeStr=BigDecimal.valueOf(timeGap/3600, 0).toString()+"小时";
			else if(timeGap>60) timeStr=BigDecimal.valueOf(timeGap/60, 0).toString()+"分钟";
			else return "刚刚";
			return timeStr+"前";
		}
		else {
			long timeGap=timesc-nowTimesc;
			if(timeGap>31536000) timeStr=BigDecimal.valueOf(timeGap/31536000, 0).toString()+"年";
			else if(timeGap>86400) timeStr=BigDecimal.valueOf(timeGap/86400, 0).toString()+"天";
			else if(timeGap>3600) timeStr=BigDecimal.valueOf(timeGap/3600, 0).toString()+"小时";
			else if(timeGap>60) timeStr=BigDecimal.valueOf(timeGap/60, 0).toString()+"分钟";
			else return "刚刚";
			return timeStr+"后";
		}
	}
	 
	/** 
	 * 日期 格式化 返回字符串 
	 */
	public static String pattern(String pattern, Date date) {
		SimpleDateFormat sdf=new SimpleDateFormat(pattern);
		return sdf.format(date);
	} 
  
}
