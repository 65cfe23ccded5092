/*
 * Login reply. Its Buser carries the phone number (as userName), nickname, sex code, avatar URL
 * and invitation code, all as read-only strings.
 */
package com.bravalor.hsh.trafficpartner.pojo;

/**
 * 登录返回的用户信息
 */
public class GetLoginBean extends BaseBean {
	private Buser buser;

	public static class Buser {
		private String userName; // 手机号
		private String nickName; // 昵称
		/**
		 * The code is compared as text, so only "1" and "2" match a sex. Any other value matches
		 * neither.
		 */
		private String sex; // 性别 1男 2女
		private String userimg; // 头像
		private String invitaCode; // 邀请码

		public String getUserName() {
			return userName;
		}

		public String getNickName() {
			return nickName;
		}

		public String getSex() {
			return sex;
		}

		public String getUserimg() {
			return userimg;
		}

		public String getInvitaCode() {
			return invitaCode;
		}
	}

	public Buser getBuser() {
		return buser;
	}
}
