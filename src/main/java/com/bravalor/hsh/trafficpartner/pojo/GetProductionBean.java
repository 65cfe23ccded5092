/*
 * Product-detail reply: one Production with prices, stock, HTML description, points rules,
 * purchase limit and type code, plus the newest reviews typed as GetCommentListBean.CommentList.
 * Production, ColorProductList and ImgDetailList all implement Serializable. Serializing a
 * Production also writes both of its lists, so their element types must be serializable too.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class GetProductionBean extends BaseBean {
	private Production production;// 商品
	private List<GetCommentListBean.CommentList> commentList;// 最新评价

	/** 商品，由Intent带到确认订单页面 */
	public static class Production implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;// 商品名称
		private String imgurl;// 图片
		private String curprice;// 所需魔豆
		private String price;// 市场价
		private String stock;// 库存
		private String content;// 商品介绍（HTML）
		/**
		 * Empty means no points. StringUtils.isEmpty treats null and blank alike, which suits that
		 * check.
		 */
		private String integral;// 赠送积分，空为不赠送
		private String integralMultiple;// 积分倍数
		/**
		 * A string like stock. "0" means unlimited, so a numeric comparison against it must treat
		 * zero as a separate case.
		 */
		private String limitPurchase;// 限购件数，0为不限购
		/**
		 * The type code is compared as text, "1" or "2".
		 */
		private String link_ProductionTypeId;// 商品类型 1为实物 2为虚拟物品
		/**
		 * Both lists start empty, so code reading them needs no null check when the field was
		 * never assigned. An explicit null from the server would still replace them.
		 */
		private List<ColorProductList> colorProductList = new ArrayList<ColorProductList>();// 颜色分类
		private List<ImgDetailList> imgDetailList = new ArrayList<ImgDetailList>();// 商品图片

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

		public String getPrice() {
			return price;
		}

		public String getStock() {
			return stock;
		}

		public String getContent() {
			return content;
		}

		public String getIntegral() {
			return integral;
		}

		public String getIntegralMultiple() {
			return integralMultiple;
		}

		public String getLimitPurchase() {
			return limitPurchase;
		}

		public String getLink_ProductionTypeId() {
			return link_ProductionTypeId;
		}

		public List<ColorProductList> getColorProductList() {
			return colorProductList;
		}

		public List<ImgDetailList> getImgDetailList() {
			return imgDetailList;
		}
	}

	/** 颜色分类 */
	public static class ColorProductList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;
		private String name;// 颜色名称

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}

	/** 商品图片 */
	public static class ImgDetailList implements Serializable {
		private static final long serialVersionUID = 1L;
		private String imgurl;

		public String getImgurl() {
			return imgurl;
		}
	}

	public Production getProduction() {
		return production;
	}

	public List<GetCommentListBean.CommentList> getCommentList() {
		return commentList;
	}
}
