/*
 * Brand entry with level, parentId, hot marker and display order all kept as strings; image starts
 * as a fixed prefix.
 */
package com.oblevio.adviser.entity;

public class HotBrandBeen {
	public String id;
	public String level;
	public String parentId;
	public String name;
	public String nameSpell;
	public String nameFenci;
	public String hot;
	public String logoImage;
	public String displayorder;
	public String yi_che_pin_pai_id;
	public String nian_xian;
	public String image = "http://www.carimages.example/file/a/carlogo/";
}
