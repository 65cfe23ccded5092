/*
 * Holds four bean amounts for one box as strings, on top of what BaseBean carries. When it is
 * filled by name-based JSON binding such as Gson, the keys must match these field names exactly.
 */
package com.bravalor.hsh.trafficpartner.pojo;

/**
 * 一个微点直接获取的积分
 * 
 */
public class GetBox extends BaseBean {
	private String generalBean; // 一般豆
	private String limitBean; // 限购豆
	private String redBean; // 红包豆
	private String sumBean; // 一个微点的总积分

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

	public String getSumBean() {
		return sumBean;
	}

	public void setSumBean(String sumBean) {
		this.sumBean = sumBean;
	}

}
