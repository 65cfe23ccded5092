/*
 * Key names kept in one place, with each constant's value equal to its identifier. Code that reads
 * and writes the same entry must use these constants, and changing a value leaves entries saved
 * under the old text unreachable.
 */
package com.bravalor.hsh.trafficpartner.pojo;

public class PreferenceConstants {
	public static final String userName = "userName"; // 用户名
	public static final String userPWD = "userPWD"; // 密码
	public static final String isFirst = "isFirst"; // 是否第一次登录
	public static final String isKeep = "isKeep"; // 是否自动登录
	public static final String nickName = "nickName"; // 昵称
	public static final String address = "address"; // 地址
	public static final String sex = "sex"; // 性别
	public static final String userimg = "userimg"; // 用户头像
	public static final String invitaCode = "invitaCode"; // 邀请码

	/** 手机系统相关信息 */
	public static final String imei = "imei"; // 手机串号
	public static final String productModel = "productModel"; // 手机型号
	public static final String version = "version"; // Android版本号
	public static final String ip = "ip"; // IP地址
}
