/*
 * Paged list of bean products for purchase: pageCount plus BeanList items. Each item carries the
 * server's id, title, description, price and image, plus num, which the client sets itself.
 * SubmitOrder.ODBeanList has a matching id, price and count field.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.util.List;

/**
 * 魔豆购买：魔豆商品列表（分页）
 */
public class GetBeanPro extends BaseBean {
	private String pageCount; // 总页数
	private List<BeanList> beanList; // 魔豆商品

	public String getPageCount() {
		return pageCount;
	}

	public List<BeanList> getBeanList() {
		return beanList;
	}

	/**
	 * 魔豆商品
	 */
	public static class BeanList {
		private String id; // 商品id
		private String title; // 名称
		private String describes; // 描述
		private String price; // 单价（元）
		private String imgurl; // 图片地址
		private String num; // 购买数量（本地填写）

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getDescribes() {
			return describes;
		}

		public String getPrice() {
			return price;
		}

		public String getImgurl() {
			return imgurl;
		}

		public String getNum() {
			return num;
		}

		/**
		 * Accepts any string. Callers that need a number must check it themselves, for example
		 * with StringUtils.isNum.
		 */
		public void setNum(String num) {
			this.num = num;
		}
	}
}
