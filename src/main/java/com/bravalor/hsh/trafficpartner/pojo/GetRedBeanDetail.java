/*
 * Detail of a single red-packet bean record, holding one nested UserBeanHistory rather than a
 * list. This nested class has the same name as GetMyBeanHistory.UserBeanHistory but is a separate
 * type, with fewer fields and an added userimg, so the two cannot be used in place of each other.
 */
package com.bravalor.hsh.trafficpartner.pojo;

/**
 * 红包豆详情
 * 
 */
public class GetRedBeanDetail extends BaseBean {
	/**
	 * Null until it is set, or until a reply containing it fills it.
	 */
	private UserBeanHistory userBeanHistory;

	public static class UserBeanHistory {
		private String beanUnitName;
		private String beansTypeName;// 豆种类名称
		private String from_UserName;// 来源手机号码
		private String id;
		private String nickName;// 来源用户昵称
		private String userimg;// 用户头像

		public String getBeanUnitName() {
			return beanUnitName;
		}

		public void setBeanUnitName(String beanUnitName) {
			this.beanUnitName = beanUnitName;
		}

		public String getBeansTypeName() {
			return beansTypeName;
		}

		public void setBeansTypeName(String beansTypeName) {
			this.beansTypeName = beansTypeName;
		}

		public String getFrom_UserName() {
			return from_UserName;
		}

		public void setFrom_UserName(String from_UserName) {
			this.from_UserName = from_UserName;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getUserimg() {
			return userimg;
		}

		public void setUserimg(String userimg) {
			this.userimg = userimg;
		}

	}

	public UserBeanHistory getUserBeanHistory() {
		return userBeanHistory;
	}

	public void setUserBeanHistory(UserBeanHistory userBeanHistory) {
		this.userBeanHistory = userBeanHistory;
	}

}
