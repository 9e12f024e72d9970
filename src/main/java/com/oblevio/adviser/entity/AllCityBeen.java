/*
 * City entry holding its ids, name and spelled name.
 */
package com.oblevio.adviser.entity;

public class AllCityBeen {
	public int id;//上级城市
	public int region_id;//城市id
	public String region_name;//城市名称
	public String city_spell;//城市拼音

}
