/*
 * Paged product-review reply: pageCount plus CommentList entries with the reviewer's nickname,
 * avatar URL, text and time. GetProductionBean reuses CommentList for a product's newest reviews.
 */
package com.bravalor.hsh.trafficpartner.pojo;

import java.util.List;

/**
 * 商品评价列表
 */
public class GetCommentListBean extends BaseBean {
	private String pageCount;// 页数
	private List<CommentList> commentList;// 评价

	public static class CommentList {
		private String nickName;// 评价人昵称
		private String userimg;// 评价人头像
		private String content;// 评价内容
		/**
		 * Kept as the string the server sends; no date parsing happens here.
		 */
		private String inputTime;// 评价时间

		public String getNickName() {
			return nickName;
		}

		public String getUserimg() {
			return userimg;
		}

		public String getContent() {
			return content;
		}

		public String getInputTime() {
			return inputTime;
		}
	}

	public String getPageCount() {
		return pageCount;
	}

	public List<CommentList> getCommentList() {
		return commentList;
	}
}
