/*
 * The reply for one order: BaseBean plus a single nested OrderDetailBeanChild carrying price,
 * delivery, contact and product fields as strings. The accessors are named getOrderDetailBean and
 * setOrderDetailBean while the field is orderDetail. Field-based binding, as Gson uses by default,
 * reads the orderDetail key, whereas tools that go by bean property names see orderDetailBean.
 */
package com.bravalor.hsh.trafficpartner.pojo;

public class OrderDetailBean extends BaseBean {
	/**
	 * Renaming this field changes the key that field-based binding reads, even though the
	 * accessors would keep their names.
	 */
	private OrderDetailBeanChild orderDetail;

	public OrderDetailBeanChild getOrderDetailBean() {
		return orderDetail;
	}

	public void setOrderDetailBean(OrderDetailBeanChild orderDetail) {
		this.orderDetail = orderDetail;
	}

	/**
	 * Shares many field names with OrderDetailList.OrderDetail but adds the contact, delivery and
	 * time fields and lacks link_Pid and flag. The two types are not related by inheritance.
	 */
	public static class OrderDetailBeanChild {
		/**
		 * Prices are strings; convert them to numbers before comparing against normalPrice or
		 * odActualAmount.
		 */
		private String actualPrice;// 现价
		private String expPer;// 快递员电话
		private String hyaddress;// 动画中文字隐含的地址
		private String hyname;// 动画中充当人物名字(其中的一个角色)
		private String imgurl;// 图片
		private String inputTime;// 输入时间
		/**
		 * Kept as whatever text arrives; nothing here maps it to a boolean.
		 */
		private String isFree;// 是否是秒杀改价
		private String kftel;// 客服电话
		private String link_Pname;// 商品名称
		/**
		 * The status id and its display text are stored separately, and this class does not keep
		 * them consistent.
		 */
		private String link_StatusId;// 快递状态
		private String link_StatusName;// 快递状态说明
		private String normalPrice;// 原价
		private String odActualAmount;// 实际支付
		private String odNumber;// 订单数量
		private String odid;
		private String sendName;
		private String sendPrice;// 配送信息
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

		public String getHyaddress() {
			return hyaddress;
		}

		public void setHyaddress(String hyaddress) {
			this.hyaddress = hyaddress;
		}

		public String getHyname() {
			return hyname;
		}

		public void setHyname(String hyname) {
			this.hyname = hyname;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

		public String getInputTime() {
			return inputTime;
		}

		public void setInputTime(String inputTime) {
			this.inputTime = inputTime;
		}

		public String getIsFree() {
			return isFree;
		}

		public void setIsFree(String isFree) {
			this.isFree = isFree;
		}

		public String getKftel() {
			return kftel;
		}

		public void setKftel(String kftel) {
			this.kftel = kftel;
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

		public String getSendName() {
			return sendName;
		}

		public void setSendName(String sendName) {
			this.sendName = sendName;
		}

		public String getSendPrice() {
			return sendPrice;
		}

		public void setSendPrice(String sendPrice) {
			this.sendPrice = sendPrice;
		}

		public String getLink_ProductionTypeId() {
			return link_ProductionTypeId;
		}

		public void setLink_ProductionTypeId(String link_ProductionTypeId) {
			this.link_ProductionTypeId = link_ProductionTypeId;
		}

	}
}
