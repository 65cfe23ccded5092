/*
 * Write-only request body for an exchange order. It holds account and device fields, a shipping
 * address, a delivery method and the ordered products with quantity and colour. The fields are
 * private with no getters, so they reach the request only by reflection on their names. Renaming a
 * field therefore changes the request. Build it by calling the setters, then hand the object to
 * the serializer.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.util.List;

/**
 * 提交兑换订单（JSON请求体）
 */
public class SubmitChangeOrder {
	private String username;
	private String password;
	private String token;
	/**
	 * A top-level string separate from addrObj. The two are set independently, and SubmitOrder has
	 * the same field.
	 */
	private String address;
	private String imei;
	private String ip;
	private String productModel;
	private String version;
	/**
	 * Mirrors AddressListBean.AddressBean's name, tel and address, without id or isDefault.
	 */
	private AddrObj addrObj;// 收货地址
	/**
	 * Mirrors DistributionDetail.Distribution field by field, so the chosen method can be copied
	 * across with the three setters.
	 */
	private Distribution distribution;// 配送方式
	/**
	 * One OrderProduction per product line. Ids come from GetProductionBean.Production.
	 */
	private List<OrderProduction> orderProductionList;// 兑换的商品

	/** 兑换的商品 */
	public static class OrderProduction {
		private String id;// 商品id
		private String num;// 数量
		/**
		 * Holds one colour option from ColorProductList. Whether its id or its name is stored is
		 * decided by the caller.
		 */
		private String color;// 颜色分类

		public void setId(String id) {
			this.id = id;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public void setColor(String color) {
			this.color = color;
		}
	}

	/** 配送方式 */
	public static class Distribution {
		private String isfree;
		private String name;
		private String price;

		public void setIsfree(String isfree) {
			this.isfree = isfree;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}

	/** 收货地址 */
	public static class AddrObj {
		private String name;// 收货人
		private String tel;// 收货人电话
		private String address;// 收货人地址

		public void setName(String name) {
			this.name = name;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}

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

	public void setAddrObj(AddrObj addrObj) {
		this.addrObj = addrObj;
	}

	public void setDistribution(Distribution distribution) {
		this.distribution = distribution;
	}

	public void setOrderProductionList(List<OrderProduction> orderProductionList) {
		this.orderProductionList = orderProductionList;
	}
}
