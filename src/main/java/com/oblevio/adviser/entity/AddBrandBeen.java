/*
 * Holds a brand and sub-brand pair, with names and ids all kept as strings.
 */
package com.oblevio.adviser.entity;

public class AddBrandBeen {
	public String brand;
	public String child_brand;
	public String brand_id;
	public String child_id;
}
