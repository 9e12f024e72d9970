/*
 * Car-detail row. PriceListFragment passes id, offer and gift to OfferDialog, with a title built
 * from nian_xian and pinpai_desc.
 */
package com.oblevio.adviser.entity;

public class PriceCarDetailBeen {
	public int id;//车型详情表 id
	public int nian_xian;//车型详情名称（年款）
	public String pinpai_desc;//车型详情（年款+排量+变速箱）
	public float pai_liang;//排量
	public String jin_qi_xing_shi;//进气形式
	public float zui_da_ma_li;//最大马力
	public int offer;//报价 单位（分）
	public String gift;//优惠
}
