/*
 * Delivery-method reply with one Distribution: courier name, whether shipping is free, and the fee
 * in beans, all as strings.
 */
package com.bravalor.hsh.trafficpartner.pojo;

/**
 * 配送方式（快递费）
 */
public class DistributionDetail extends BaseBean {
	private Distribution distribution;

	/**
	 * Same three fields as SubmitChangeOrder.Distribution, whose setters take the same names.
	 */
	public static class Distribution {
		private String isfree;// 0为包邮，1为收快递费
		private String name;// 快递名称
		private String price;// 快递费（魔豆）

		public String getIsfree() {
			return isfree;
		}

		public String getName() {
			return name;
		}

		public String getPrice() {
			return price;
		}
	}

	public Distribution getDistribution() {
		return distribution;
	}
}
