/*
 * Builds every server endpoint the app calls as a constant string: the server root, read once from
 * the trafficpartner.server system property with a built-in default, followed by a fixed path. All
 * values are fixed when this class is first initialized, so changing the property after that has
 * no effect on any of them. Except BaseUrl_AliPay, each constant is BaseUrl followed by the
 * constant's own name.
 */
package com.bravalor.hsh.trafficpartner.pojo;

public class UrlConfig {

	//服务器地址，由系统属性 trafficpartner.server 设置
	private static final String Server = System.getProperty("trafficpartner.server", "http://203.0.113.10:80");
	/**
	 * Root without the api segment; no other constant in this class builds on it.
	 */
	public static final String BaseUrl_AliPay = Server + "/llbl/";
	/**
	 * Private base for the endpoint constants below, so a root S gives S + "/llbl/api/getLogin"
	 * for getLogin.
	 */
	private static final String BaseUrl = Server + "/llbl/api/";

	//得到注册验证码
	public static final String getCodeNumber = BaseUrl + "getCodeNumber";

	/**
	 * Login, registration and password-confirmation endpoints; as everywhere here, the final path
	 * segment equals the constant name.
	 */
	public static final String getLogin = BaseUrl + "getLogin";
	public static final String getRegister = BaseUrl + "getRegister";
	public static final String getConfirmPass = BaseUrl + "getConfirmPass";
	//发放红包
	public static final String giveRedBean = BaseUrl + "giveRedBean";
	public static final String getCommentList = BaseUrl + "getCommentList";
	//获得进入邀请人数
	public static final String getInviteList = BaseUrl + "getInviteList";
	//修改密码
	public static final String changePwd = BaseUrl + "changePwd";
	//修改头像
	public static final String updateHeadImg = BaseUrl + "updateHeadImg";
	//修改用户名
	public static final String updateBuserByName = BaseUrl + "updateBuserByName";

	//修改密码
	public static final String updatePwd= BaseUrl + "updatePwd";

	//得到首页
	public static final String getFirstPage = BaseUrl + "getFirstPage";
	//分配详情
	public static final String distributionDetail = BaseUrl + "distributionDetail";
	//得到提交评论
	public static final String submitComment = BaseUrl + "submitComment";

	//获取盒子
	public static final String getBox= BaseUrl + "getBox";


	//获取微信地址
	public static final String getWeiXin =  BaseUrl + "getWeiXin";

	//订单详情
	public static final String getOrderDetail =  BaseUrl + "getOrderDetail";

	//验证码提交
	public static final String submitCode =  BaseUrl + "submitCode";

	/**
	 * Endpoints without an existing comment still follow the same rule: BaseUrl plus the
	 * constant's own name.
	 */
	public static final String getGeneral =  BaseUrl + "getGeneral";

	public static final String getHelp =  BaseUrl + "getHelp";

	//兑换详情
	public static final String getProduction =  BaseUrl + "getProduction";

	//出账详情
	public static final String getOrderDetailList =  BaseUrl + "getOrderDetailList";

	public static final String getInInput =  BaseUrl + "getInInput";

	public static final String getIn =  BaseUrl + "getIn";

	/**
	 * Distinct path from any order endpoint above; the constant name is the only thing that
	 * separates endpoints.
	 */
	public static final String submitOrderTwo =  BaseUrl + "submitOrderTwo";

	//订单状态
	public static final String updateOrderStatus =  BaseUrl + "updateOrderStatus";

	//红包详情
	public static final String getRedBeanDetail =  BaseUrl + "getRedBeanDetail";

	//兑换商品列表
	public static final String  productionList =  BaseUrl + "productionList";

	//商品内容
	public static final String getProductionContent =  BaseUrl + "getProductionContent";

	//商品兑换
	public static final String submitBeanOrder =  BaseUrl + "submitBeanOrder";

	//获得魔豆列表
	public static final String getMyBeanHistory =  BaseUrl + "getMyBeanHistory";

	//增加收货地址
	public static final String  addAddrObj =  BaseUrl + "addAddrObj";

	//删除收货地址
	public static final String deleteAddrObj =  BaseUrl + "deleteAddrObj";

	//查看收货地址
	public static final String listAddrObj =  BaseUrl + "listAddrObj";

	//更新收货地址
	public static final String updateAddrObj =  BaseUrl + "updateAddrObj";

	/**
	 * A plain endpoint string built like the rest, not a separately configured address.
	 */
	public static final String  notifyUrl =  BaseUrl + "notifyUrl";

	public static final String  getBeanPro =  BaseUrl + "getBeanPro";

	//红包页面信息
	public static final String  getRedBeanInput =  BaseUrl + "getRedBeanInput";

	//红包list信息
	public static final String  getMyRedPckBeanHistory =  BaseUrl + "getMyRedPckBeanHistory";
}
