/*
 * One customer inquiry: customer nickname and avatar, brand and car-detail ids and text, the count
 * of offers, and a state telling whether an offer or an order followed.
 */
package com.oblevio.adviser.entity;

public class CustomerInquiryBeen {
	public int id;//客户询价记录
	public int state;//0-> 未发报价  1-> 已报价 2->已下单
	public String cpp_name;//品牌名称
	public int price;//记录的报价数
	public String head;//客户头像
	public int car_detail_id;//车型详情表 id
	public String create_time;//创建时间
	public String nick;//客户昵称
	public int cpp_detail_id;//车型详情
	public int nian_xian;//车型详情(年款)
	public String pinpai_desc;//车型详情（年款+排量+变速箱）
	public String cpp_detail_name;
	public int jia_ge;
}
