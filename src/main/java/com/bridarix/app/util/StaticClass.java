/*
 * Keeps app-wide mutable settings and the server endpoint URLs as public static fields that any
 * class can read or reassign. Every endpoint is built once, during class initialization, by
 * appending a path to url_yuming. That base comes from the url_yuming system property, or from the
 * built-in https base when the property is unset. Because the strings are joined at that moment,
 * assigning url_yuming later leaves every derived URL on the old host unless each one is
 * reassigned too. Initializers run in declaration order, so url_yuming must stay above the fields
 * that use it, or they would begin with the text null.
 */
package com.bridarix.app.util;

public class StaticClass {
	/**
	 * 默认城市
	 */
	public static String yiji_name = "北京市";
	/**
	 * Together with yiji_name, this starts as the default city until code elsewhere overwrites it.
	 */
	public static String erji_name = "北京市";
	/**
	 * Starts null, unlike adress and pengyouquan_adress, which start as empty strings, so readers
	 * of time must handle null.
	 */
	public static String time = null;
	public static String adress = "";
	/**
	 * Unset coordinates keep the double default of 0.0 until assigned.
	 */
	public static double pengyouquan_Latitude;
	public static double pengyouquan_Longitude;
	public static String pengyouquan_adress ="";
	/**
	 * 域名
	 **/
	 public static String url_yuming = System.getProperty("url_yuming", "https://app.shop.example");

	/*
	 * 各个二级地址
	 */
	public static String url_yan = (url_yuming + "/user/");
	/**
	 * With no system property set, this resolves to the default base followed by /user/tologin.
	 * url_yan above instead ends with a slash, so callers append the rest of the path.
	 */
	public static String url_kuaijie_denglu = (url_yuming + "/user/tologin");
	public static String url_login = (url_yuming + "/user/login");
	public static String url_personinfo = url_yuming + "/order/user/display";
	public static String url_uppersoninfo = url_yuming + "/user/update";
	public static String url_shopselect = (url_yuming + "/shop/display");
	public static String url_fenlei = url_yuming + "/product";
	public static String url_zhanshi_adress = url_yuming
			+ "/order/address/my-address";
	public static String url_xiugai_adress = url_yuming
			+ "/address/editAliasName";
	public static String url_tianjia_adress = url_yuming
			+ "/order/addAddress";
	public static String url_tianjia_gouwcuhe = url_yuming
			+ "/order/cart/addToCart";
	public static String url_gouwuche_zhanhsi = url_yuming
			+ "/order/cart/getcart";
	public static String url_shanchu_gouwuche = url_yuming + "/cart/delete";
	public static String url_xiugai_gouwuche = url_yuming
			+ "/cart/update";
	public static String url_youhuijuan = url_yuming
			+ "/order/coupon/list";
	public static String url_dingdan = url_yuming + "/order/orderList";
	public static String url_upload_pic = url_yuming + "/file/upload";
	public static String url_dingdan_queren = url_yuming
			+ "/order/showorder";
	public static String url_shengcheng_dingdan = url_yuming
			+ "/order/create";
	public static String url_guanyu = url_yuming
			+ "/user/getus";
	// 推送消息 (type 1 活动, 0 系统, 2 售后)
	public static String url_tuimessage = url_yuming
			+ "/message/list";
	public static String url_shangpin_xiangqing = url_yuming
			+ "/product/getdetail";
	// 商品评价列表、发表评价
	public static String url_huoqu_shangpin_pinglun = url_yuming
			+ "/product/comment/list";
	public static String url_zhengjia_shangpin_pinglun = url_yuming
			+ "/product/comment/add";
	// 图片域名
	public static String url_yumingi = url_yuming;
	/**
	 * url_yumingi above copies the base string at initialization, so it also keeps the old host if
	 * url_yuming is reassigned later.
	 */
	public static String url_huodong_shouye = url_yuming
			+ "/activity/getIndex";
	public static String url_fabujiuyouquan = url_yuming
			+ "/order/createWineCircle";
	public static String url_jiuyouquan_liebiao = url_yuming
			+ "/order/wineCircleList";
	public static String url_jiuyouquan_dianzan = url_yuming
			+ "/order/toPraise";
	public static String url_laijiu_lunbo = url_yuming
			+ "/portal/carouseList";
	public static String url_laijiu_shuju = url_yuming
			+ "/portal/getAllList";
	public static String url_zhifu = url_yuming
			+ "/order/pay";
	public static String url_jifenshangcheng = url_yuming
			+ "/order/getIntegral";
	public static String url_collectionliebiao = url_yuming
			+ "/order/collection/list";
	public static String url_quxiaodingdan = url_yuming
			+ "/order/deleteById";
	public static String url_chakanwuliu = url_yuming
			+ "/order/waimai/list";
	public static String url_toushu = url_yuming
			+ "/order/add/complaint";
	public static String url_jiameng = url_yuming
			+ "/add/join";
	// 可领取的优惠券, 领取优惠券
	public static String url_wodeyouhuijuan = url_yuming
			+ "/coupon/receive/list";
	public static String url_shiyongwodeyouhuijuan = url_yuming
			+ "/order/coupon/receive";
	public static String url_sousuo = url_yuming
			+ "/product/search";
	public static String url_zhuceyonghu = url_yuming
			+ "/user/register";
	public static String url_sanfanglogin = url_yuming
			+ "/third/login";
	public static String url_mimaxiugai = url_yuming
			+ "/order/update/password";
	public static String url_shifouxiugai = url_yuming
			+ "/order/judge/isPassword";
	public static String url_shengji = url_yuming
			+ "/check/version";
	public static String url_register_code = (url_yuming + "/register/code");
	// 客户退款申请
	public static String url_tuikuan_request = url_yuming
			+ "/order/refund";
	// 客户确认收获
	public static String url_querenshouhuo = url_yuming
			+ "/order/confirm";
	// 查看订单详情
	public static String url_dingdan_xiangqing = url_yuming
			+ "/order/orderDetail";

	public static String url_morenshouhuo = url_yuming
			+ "/address/changeDefalut";
	public static String url_shanchu_shouhuodizhi = url_yuming
			+ "/address/delete";
	/**
	 * Resolves to the same path as url_xiugai_adress, so both fields address one endpoint.
	 */
	public static String url_xiugai_shouhuodizhi = url_yuming
			+ "/address/editAliasName";
	public static String url_wangjimima = url_yuming + "/portal/forget_password";
}
