/*
 * Holds the general-bean breakdown as strings: bought, gifted and total amounts. Nothing here
 * checks that sumBean equals the other two added together.
 */
package com.bravalor.hsh.trafficpartner.pojo;

/**
 * 获取一般豆的豆数
 * 
 * 
 */
public class GetGeneral extends BaseBean {
	private String buyBean; // 购买获得的一般豆
	private String giveBean; // 赠送获得的一般豆
	private String sumBean; // 总豆数

	public String getBuyBean() {
		return buyBean;
	}

	public void setBuyBean(String buyBean) {
		this.buyBean = buyBean;
	}

	public String getGiveBean() {
		return giveBean;
	}

	public void setGiveBean(String giveBean) {
		this.giveBean = giveBean;
	}

	public String getSumBean() {
		return sumBean;
	}

	public void setSumBean(String sumBean) {
		this.sumBean = sumBean;
	}

}
