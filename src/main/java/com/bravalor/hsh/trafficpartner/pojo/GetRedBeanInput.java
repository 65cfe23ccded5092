/*
 * Single-flag reply telling whether any received red packet is still unopened. Note that "0" is
 * the yes case here.
 */
package com.bravalor.hsh.trafficpartner.pojo;

/**
 * 是否有人赠送红包
 */
public class GetRedBeanInput extends BaseBean {
	private String flag;// 0：有未拆的红包，1：没有

	public String getFlag() {
		return flag;
	}

}
