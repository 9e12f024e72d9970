/*
 * Full dealer profile from the server: contact and address, region and city, license and QR
 * images, map coordinates, review and focus counters, and an audit code.
 */
package com.oblevio.adviser.entity;

public class DealerInfoBeen {
	public int id;
	public String tel;
	public String full_name;
	public String cpp_name;
	public int audit;//是否审核通过（0：待审核 1：审核未通过 2：审核通过）
	public String shop_image;
	public int review_number;
	public int yi_che_dealer_id;
	public String create_time;
	public String name;//经销商名称
	public int dc_id;
	public String provinces_name;//所在地区
	public String license;//营业执照
	public String qr_code;//二维码
	public int city_id;
	public int working_total;
	public int integral;
	public String mobile_site_url;
	public String city_name;
	public int consumption;
	public int focus_number;//关注
	public int holiday_total;
	public int repair_time;
	public String about;
	/**
	 * The coordinates are floats here, while OrderDetailBeen keeps dealer coordinates as doubles.
	 */
	public float map_lat;
	public int bizmode_name;
	public int review_score;
	public String license_image;
	public int status;
	public String repair_favourable;
	public String sale_address;
	public String tag_names;
	public String sale_region;
	public float map_lng;
	public int weighing;
}
