/*
 * A page of invitation rewards: a page count, a sumBeans total and InviteHistory rows, each
 * holding a bean amount, id, time and invited username as strings. sumBeans arrives as its own
 * value; nothing here adds up the rows to produce it.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.util.List;

public class InviteHistoryList extends BaseBean {
	private String pageCount;// 页数
	private String sumBeans;// 总额
	private List<InviteHistory> inviteHistoryList;

	/**
	 * A static nested row type. With name-based binding, each field reads the JSON key of the same
	 * spelling, including invite_UserName.
	 */
	public static class InviteHistory {
		private String bean;
		private String id;
		private String inputTime;
		private String invite_UserName;

		public String getBean() {
			return bean;
		}

		public void setBean(String bean) {
			this.bean = bean;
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

		public String getInvite_UserName() {
			return invite_UserName;
		}

		public void setInvite_UserName(String invite_UserName) {
			this.invite_UserName = invite_UserName;
		}

	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public String getSumBeans() {
		return sumBeans;
	}

	public void setSumBeans(String sumBeans) {
		this.sumBeans = sumBeans;
	}

	public List<InviteHistory> getInviteHistoryList() {
		return inviteHistoryList;
	}

	public void setInviteHistoryList(List<InviteHistory> inviteHistoryList) {
		this.inviteHistoryList = inviteHistoryList;
	}

}
