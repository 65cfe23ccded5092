/*
 * Paged red-packet history. Each UserBeanHistoryList entry is either received (type "2") or sent
 * (type "3"). It holds the bean amount and kind, a usage limit, the other party's phone number, a
 * time, and a from/to label. Entries implement Serializable. flag is the only field with a setter,
 * so the opened state is the only thing the client can change on an entry.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 我的红包列表
 */
public class GetMyRedPckBeanHistory extends BaseBean {
	private String pageCount;
	private List<UserBeanHistoryList> userBeanHistoryList;

	public static class UserBeanHistoryList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String type;// 2：收到的红包，3：发出的红包
		private String flag;// 收到的红包 0：未拆，1：已拆
		private String beanUnitName;// 数量
		private String beansTypeName;// 豆的类别
		private String description;// 使用限制
		private String from_UserName;// 对方手机号
		private String inputTime;
		private String typeName;// 来自/发给

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getFlag() {
			return flag;
		}

		/**
		 * Passing "1" marks a received packet as opened, using the values given in the field note.
		 */
		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getBeanUnitName() {
			return beanUnitName;
		}

		public String getBeansTypeName() {
			return beansTypeName;
		}

		public String getDescription() {
			return description;
		}

		public String getFrom_UserName() {
			return from_UserName;
		}

		public String getInputTime() {
			return inputTime;
		}

		public String getTypeName() {
			return typeName;
		}

	}

	public String getPageCount() {
		return pageCount;
	}

	public List<UserBeanHistoryList> getUserBeanHistoryList() {
		return userBeanHistoryList;
	}

}
