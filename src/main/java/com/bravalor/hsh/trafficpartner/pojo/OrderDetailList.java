/*
 * A paged list of orders: pageCount and a list of OrderDetail rows, each a flat set of string
 * fields. Both the outer class and the row type implement Serializable, so an instance can be
 * written with Java serialization as long as the list object itself is serializable, as an
 * ArrayList is. The rows reuse many names from OrderDetailBean.OrderDetailBeanChild but carry
 * link_Pid and flag in place of the contact and delivery fields.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.io.Serializable;
import java.util.List;

public class OrderDetailList extends BaseBean implements Serializable {
	private String pageCount;// 页数
	/**
	 * Java serialization writes this list together with its elements, which is why OrderDetail
	 * must implement Serializable too; a list type that is not serializable makes writing fail.
	 */
	private List<OrderDetail> orderDetailList;

	public static class OrderDetail  implements Serializable{
		private String actualPrice;// 现价
		private String expPer;// 快递员电话
		private String imgurl;// 图片
		private String link_Pid;// 商品id
		private String link_Pname;// 商品名称
		private String link_StatusId;// 快递状态
		private String link_StatusName;// 快递状态说明
		private String normalPrice;// 原价
		private String odActualAmount;// 实际支付
		private String odNumber;// 订单数量
		private String odid;
		/**
		 * Raw text whose meaning is not fixed in this class.
		 */
		private String flag;
		private String link_ProductionTypeId;

		public String getActualPrice() {
			return actualPrice;
		}

		public void setActualPrice(String actualPrice) {
			this.actualPrice = actualPrice;
		}

		public String getExpPer() {
			return expPer;
		}

		public void setExpPer(String expPer) {
			this.expPer = expPer;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getLink_Pid() {
			return link_Pid;
		}

		public void setLink_Pid(String link_Pid) {
			this.link_Pid = link_Pid;
		}

		public String getLink_Pname() {
			return link_Pname;
		}

		public void setLink_Pname(String link_Pname) {
			this.link_Pname = link_Pname;
		}

		public String getLink_StatusId() {
			return link_StatusId;
		}

		public void setLink_StatusId(String link_StatusId) {
			this.link_StatusId = link_StatusId;
		}

		public String getLink_StatusName() {
			return link_StatusName;
		}

		public void setLink_StatusName(String link_StatusName) {
			this.link_StatusName = link_StatusName;
		}

		public String getNormalPrice() {
			return normalPrice;
		}

		public void setNormalPrice(String normalPrice) {
			this.normalPrice = normalPrice;
		}

		public String getOdActualAmount() {
			return odActualAmount;
		}

		public void setOdActualAmount(String odActualAmount) {
			this.odActualAmount = odActualAmount;
		}

		public String getOdNumber() {
			return odNumber;
		}

		public void setOdNumber(String odNumber) {
			this.odNumber = odNumber;
		}

		public String getOdid() {
			return odid;
		}

		public void setOdid(String odid) {
			this.odid = odid;
		}

		public String getFlag() {
			return flag;
		}

		public void setFlag(String flag) {
			this.flag = flag;
		}

		public String getLink_ProductionTypeId() {
			return link_ProductionTypeId;
		}

		public void setLink_ProductionTypeId(String link_ProductionTypeId) {
			this.link_ProductionTypeId = link_ProductionTypeId;
		}

	}

	public String getPageCount() {
		return pageCount;
	}

	public void setPageCount(String pageCount) {
		this.pageCount = pageCount;
	}

	public List<OrderDetail> getOrderDetailList() {
		return orderDetailList;
	}

	public void setOrderDetailList(List<OrderDetail> orderDetailList) {
		this.orderDetailList = orderDetailList;
	}

}
