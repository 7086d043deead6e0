/*
 * Integer user-type codes put in the usertype field of login messages; no constant here takes the
 * values 2 through 7.
 */
package com.ning.common;

public class UserType {
	public final static int NingMeng = 0;
	public final static int XiaoMi = 1;
	public final static int QQ = 8;
	public final static int WX = 9;
	public final static int HuaWei = 10;
	public final static int GUEST = 11;
	public final static int QiHu360 = 12;
	public final static int UC = 13;
	public final static int GOD = 14;
}
