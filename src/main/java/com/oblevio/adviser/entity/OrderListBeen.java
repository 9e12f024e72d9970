/*
 * Order summary: car name and cover, commission text, invoice flag and a payment status code.
 */
package com.oblevio.adviser.entity;

public class OrderListBeen {
	public int id;//订单id
	public int is_invoice;//是否有发票（0：无 1：有）
	public String car_detail_name;//车型详情名称（年款+排量+变速箱）
	public String car_detail_coverimg;//车型详情封面图
	public String commission;//佣金
	public int status;//状态（待完成 0：未完成支付 1：已完成支付 2：交易完成 3：已点评）
}
