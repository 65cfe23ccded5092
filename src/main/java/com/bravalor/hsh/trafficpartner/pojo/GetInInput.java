/*
 * Check-in screen reply: today's check-in flag, consecutive days, beans granted for checking in,
 * and the latest products with id, image and bean price. All values are strings, so callers
 * compare flag with "1" or "0" as text.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.util.List;

/**
 * 签到页面数据：今日签到状态、连续签到天数、签到赠送的豆数、最新商品
 * 
 */
public class GetInInput extends BaseBean {
	private String flag; // 签到状态标记：1今日已签到，0未签到
	private String sumDay; // 连续签到天数
	private String giveBean; // 签到赠送的豆数
	private List<LatestPublish> latestPublishList; // 最新商品

	/**
	 * Carries the same id, imgurl and curprice names as ProductionList.LatestPublishList, but
	 * without a name.
	 */
	public static class LatestPublish {
		private String id; // 商品id
		private String imgurl; // 商品图片
		private String curprice; // 商品价格（魔豆）

		public String getId() {
			return id;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getCurprice() {
			return curprice;
		}

	}

	public String getFlag() {
		return flag;
	}

	public String getSumDay() {
		return sumDay;
	}

	public String getGiveBean() {
		return giveBean;
	}

	public List<LatestPublish> getLatestPublishList() {
		return latestPublishList;
	}

}
