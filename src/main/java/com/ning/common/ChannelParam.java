/*
 * Channel identifiers kept as public, non-final static strings, so any code can reassign them.
 */
package com.ning.common;

public class ChannelParam {
	/**
	 * Values are numeric text and some carry leading zeros, so compare them as strings: parsing
	 * "000255" to an int gives 255 and loses the match.
	 */
	public static String ChannelId_NingMeng = "800002";

	public static String ChannelId_Mi = "1";
	
	public static String ChannelId_CePing = "800003";
	
	public static String ChannelId_Tencent = "8";         //应用宝
	
	public static String ChannelId_XXMi = "9";            //小米手机部署
	
	public static String ChannelId_HuaWei = "10";         //华为
	
	public static String ChannelId_QiHu360 = "11";        //360手机助手
	
	public static String ChannelId_UC = "000255";        //uc ucsdk登录
	
	public static String ChannelId_GOOGLE = "980001";        //GOOGLE
	
	public static String ChannelId_AMAZON = "980002";        //Amazon
	
	public static String ChannelId_GOD = "980003";

	public static String ChannelId_SageGame = "49194";      //Sage游戏渠道
	
	public static String ChannelId_WX = "100000";            //微信游戏渠道

    public static String ChannelId_C7 = "49195";		  //C7游戏渠道
}
