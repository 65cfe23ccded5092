/*
 * Common header for the reply beans that extend it: a status code string and a message for the
 * user. Subclasses add the payload.
 */
package com.bravalor.hsh.trafficpartner.pojo;

/**
 * 返回数据基类
 */
public class BaseBean {
	private String statusCode; // 状态码，200为成功
	private String message; // 提示信息

	public String getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}
}
