/*
 * Maps stored integer codes and flags to Chinese display labels and icon paths; the two repayment
 * lookups share codes 0 to 2.
 */
package com.rallevel.tbp.util;

public class LabelMapping {
	public static String getRepaymentType(int v){
		String str=null;
		switch(v){
		case 0:str="押款";break;
		case 1:str="红包";break;
		case 2:str="代付";break;
		}
		// Codes outside 0 to 2 match no case and return null.
		return str;
	}
	
	public static String getRepaymentTypeImage(int v){
		String str=null;
		switch(v){
		case 0:str="/yajin_16.png";break;
		case 1:str="/hongbao_16.png";break;
		case 2:str="/daifu_16.png";break;
		}
		return str;
	}
	
	public static String getBooleanLabel(boolean b){
		return b?"是":"否";
	}
	
	public static String getShopType(int b){
		return b==0?"淘宝":"天猫";
	}
}
