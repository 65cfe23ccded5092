/*
 * Order-submit reply carrying only the new order's number in oid, plus BaseBean's status fields.
 */
package com.bravalor.hsh.trafficpartner.pojo;

/**
 * 提交订单的返回，带新订单的编号
 */
public class SubmitOrderTwo extends BaseBean {
	private String oid;// 订单编号

	public String getOid() {
		return oid;
	}
}
