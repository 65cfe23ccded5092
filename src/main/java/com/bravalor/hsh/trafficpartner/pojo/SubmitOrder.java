/*
 * Request body for buying beans. It has the same account and device fields as SubmitChangeOrder,
 * plus odBeanList with one ODBeanList per selected product. It has setters only, so values reach
 * the request by reflection on the field names.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.util.List;

/**
 * 魔豆购买：提交订单（JSON请求体）
 */
public class SubmitOrder {
	private String username;
	private String password;
	private String token;
	private String address;
	private String imei;
	private String ip;
	private String productModel;
	private String version;
	private List<ODBeanList> odBeanList; // 选中的魔豆商品

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setProductModel(String productModel) {
		this.productModel = productModel;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setOdBeanList(List<ODBeanList> odBeanList) {
		this.odBeanList = odBeanList;
	}

	/**
	 * 订单中的一种魔豆商品
	 */
	public static class ODBeanList {
		private String id; // 商品id
		private String price; // 单价
		private String beanNumber; // 购买数量

		public void setId(String id) {
			this.id = id;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public void setBeanNumber(String beanNumber) {
			this.beanNumber = beanNumber;
		}
	}
}
