/*
 * Reply to a bean purchase order. Its AllBeanOrder holds the order id, subject, body and amount in
 * yuan. These are exactly the string values AliPayUtil's constructor takes as orderId, subject,
 * body and price.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.io.Serializable;

/**
 * 魔豆购买：提交订单的返回（待支付的订单）
 */
public class SubmitBean extends BaseBean {
	private AllBeanOrder allBeanOrder;

	public AllBeanOrder getAllBeanOrder() {
		return allBeanOrder;
	}

	/**
	 * 待支付的魔豆订单，经Intent传给支付收银台
	 */
	public static class AllBeanOrder implements Serializable {
		/**
		 * AllBeanOrder implements Serializable, so a pending order can be written with Java
		 * serialization. The id is fixed at 1.
		 */
		private static final long serialVersionUID = 1L;
		private String id; // 订单号
		private String subject; // 商品名称
		private String body; // 商品描述
		private String normalAmount; // 金额（元）

		public String getId() {
			return id;
		}

		public String getSubject() {
			return subject;
		}

		public String getBody() {
			return body;
		}

		public String getNormalAmount() {
			return normalAmount;
		}
	}
}
