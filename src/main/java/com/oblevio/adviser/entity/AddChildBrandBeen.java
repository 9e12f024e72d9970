/*
 * Serializable sub-brand record with its parent brand's id and name, plus a selection flag.
 */
package com.oblevio.adviser.entity;

import java.io.Serializable;

public class AddChildBrandBeen implements Serializable{
	public String name;
	public String brandId;// 品牌id
	public String brandName;//品牌名称
	public int id;// 子品牌id
	public boolean isSelect;
}
