package com.oblevio.adviser.entity;

import java.io.Serializable;

/**
 * Serializable car entry with name, alias and dealer price kept as strings; image starts as a
 * fixed prefix.
 */
public class CarsInfoBeen implements Serializable {
	public String id;
	public String name;
	public String alias_name;
	public String alias_id;
	public String dealer_price;
	public String image = "http://www.carimages.example/file/a/carcover/";
}
