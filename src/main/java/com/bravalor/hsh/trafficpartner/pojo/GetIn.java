/*
 * Result of a check-in: the accumulated day count and the beans granted, both as strings on top of
 * BaseBean.
 */
package com.bravalor.hsh.trafficpartner.pojo;

/**
 * 签到赠送的一般豆
 * 
 */
public class GetIn extends BaseBean {
	private String sumDay; // 签到累计天数
	private String giveBean; // 签到赠送一般豆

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
