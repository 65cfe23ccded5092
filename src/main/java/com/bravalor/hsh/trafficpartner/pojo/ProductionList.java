/*
 * Paged exchange-mall listing: pageCount plus items with id, name, image URL and bean price, all
 * strings. The item fields have the same names as a subset of GetProductionBean.Production's
 * fields.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.util.List;

/**
 * 兑换商城商品列表
 */
public class ProductionList extends BaseBean {
	private String pageCount;// 页数
	private List<LatestPublishList> latestPublishList;// 商品

	public static class LatestPublishList {
		private String id;
		private String name;// 商品名称
		private String imgurl;// 图片
		private String curprice;// 所需魔豆

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getCurprice() {
			return curprice;
		}
	}

	public String getPageCount() {
		return pageCount;
	}

	public List<LatestPublishList> getLatestPublishList() {
		return latestPublishList;
	}
}
