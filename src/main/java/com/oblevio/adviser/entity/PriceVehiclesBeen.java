/*
 * Brand row in the pricing list; OfferSubmitCallback decrements no_quo after a successful offer.
 */
package com.oblevio.adviser.entity;

public class PriceVehiclesBeen {
	public String alias_name;
	public int id;//品牌id
	public int no_quo;//未报价数
	public int commission;
	public int allCount;
}
