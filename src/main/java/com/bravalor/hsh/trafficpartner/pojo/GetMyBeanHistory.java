/*
 * A page of bean history records: pageCount plus a list of UserBeanHistory entries, each a flat
 * set of string fields describing one bean movement. The nested class is static, so its instances
 * need no enclosing GetMyBeanHistory. All values, including inputTime and pageCount, stay strings,
 * and callers must parse them before comparing or doing arithmetic.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.util.List;

public class GetMyBeanHistory extends BaseBean {
	/**
	 * Total page count as text; parse it before comparing it with a requested page number.
	 */
	private String pageCount;
	private List<UserBeanHistory> userBeanHistoryList;

	public static class UserBeanHistory {
		private String beanUnitName;
		private String beansTypeName;// 豆的类别
		private String description;// 描述
		/**
		 * With binding by field name this reads a from_UserName key, so the underscore must stay.
		 */
		private String from_UserName;// 手机号
		private String id;
		private String inputTime;
		private String nickName;// 用户的昵称
		private String typeName;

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

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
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

		public String getInputTime() {
			return inputTime;
		}

		public void setInputTime(String inputTime) {
			this.inputTime = inputTime;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public List<UserBeanHistory> getUserBeanHistoryList() {
		return userBeanHistoryList;
	}

	public void setUserBeanHistoryList(List<UserBeanHistory> userBeanHistoryList) {
		this.userBeanHistoryList = userBeanHistoryList;
	}

}
