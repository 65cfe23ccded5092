/*
 * Wraps one HTML string, reached through getHelpAbout().getContent(), that serves as the help,
 * about or service-agreement page.
 */
package com.bravalor.hsh.trafficpartner.pojo;

/**
 * 使用帮助、关于我们、服务协议返回的内容
 */
public class GetHelp extends BaseBean {
	private HelpAbout helpAbout;

	public static class HelpAbout {
		private String content; // HTML内容

		public String getContent() {
			return content;
		}
	}

	public HelpAbout getHelpAbout() {
		return helpAbout;
	}
}
