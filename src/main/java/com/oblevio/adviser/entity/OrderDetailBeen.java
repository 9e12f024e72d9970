/*
 * Full order record: the car detail, prices, three gift amounts, pickup and registration details,
 * the manager and dealer involved, and a nested review. Money units are mixed: deal_price and
 * commission are in fen, while platform_gift is in yuan, and commission is a string. Convert
 * before comparing or adding.
 */
package com.oblevio.adviser.entity;

public class OrderDetailBeen {//car_detail_id外键
	public String id;
	public String order_number ;//订单编号
	public String car_detail_id;//车型详情表 id
	public int car_validation_id;//提车申请表id
	public String car_detail_name;//车型详情名称（年款+排量+变速箱）
	public int jia_ge;//价格 单价涵分
	public int dealer_review_id;//下单的经销商点评ID  0：未评论
	public int deal_price;//成交价格（单位：分）
	public String uid;//用户ID
	public String dealer_id;//交车经销商的id
	public String dc_id;//客户经理id
	public String create_time;//创建时间
	public String deposit_gift;//品牌方定金优惠
	public String consultant_gift;//主机厂顾问优惠
	public String platform_gift;//平台优惠奖励(元)
	public int shop_way;//提车方式
	public String color;//车辆颜色
	public String dc_image;//客户经理头像
	public String dc_name;//客户经理名字
	public String registration_city;//上牌城市名称
	public int daodian_time;//到店时间
	/**
	 * The order's review as an AdviserDetailCommentBeen; a dealer_review_id of 0 marks an order
	 * with no review.
	 */
	public AdviserDetailCommentBeen reviewList;
	public String service_num;// 总接单数
	public String  commission;//经纪人佣金（单位为分）
	public String  owner_phone;
	public int is_invoice;
	public String u_nick;//用户昵称
	public String dealerName;//经销商名称
	public String car_detail_coverimg;//车辆图片
	public int status;//0-> 未完成支付1>已完成支付2->交易完成3->已点评
	public String dc_phone;
	public String dealerAddress;
	public float service_score;
	public double dealerMapLat;//经纬度
	public double dealerMapLng;//经纬度
	public String registration_city_id;
}
