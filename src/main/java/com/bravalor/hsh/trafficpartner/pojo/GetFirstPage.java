/*
 * Data for the top of the box page: three bean balances, a banner image list and check-in state,
 * all kept as strings over BaseBean. Each nested ImgFirstList entry pairs an id with an image
 * address and is static, so it is created without an outer instance.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.util.List;

/**
 * 抽宝盒顶部数据
 * 
 */
public class GetFirstPage extends BaseBean {
	private String generalBean; // 一般豆
	private String limitBean; // 限购豆
	private String redBean; // 红包豆
	/**
	 * Stays null until it is set, so readers should check it before iterating.
	 */
	private List<ImgFirstList> imgFirstList; // banner图片
	/**
	 * Raw text; this class does not check which values are sent.
	 */
	private String flag; // 标记是否签到
	private String sumDay; // 签到总天数
	private String giveBean; // 签到赠送的豆数

	public static class ImgFirstList {
		private String id;
		private String imgurl;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getImgurl() {
			return imgurl;
		}

		public void setImgurl(String imgurl) {
			this.imgurl = imgurl;
		}

	}

	public String getGeneralBean() {
		return generalBean;
	}

	public void setGeneralBean(String generalBean) {
		this.generalBean = generalBean;
	}

	public String getLimitBean() {
		return limitBean;
	}

	public void setLimitBean(String limitBean) {
		this.limitBean = limitBean;
	}

	public String getRedBean() {
		return redBean;
	}

	public void setRedBean(String redBean) {
		this.redBean = redBean;
	}

	public List<ImgFirstList> getImgFirstList() {
		return imgFirstList;
	}

	public void setImgFirstList(List<ImgFirstList> imgFirstList) {
		this.imgFirstList = imgFirstList;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getSumDay() {
		return sumDay;
	}

	public void setSumDay(String sumDay) {
		this.sumDay = sumDay;
	}

	public String getGiveBean() {
		return giveBean;
	}

	public void setGiveBean(String giveBean) {
		this.giveBean = giveBean;
	}

}
