/*
 * Serializable pair of first-level and second-level brand names and ids, all strings.
 */
package com.oblevio.adviser.entity;

import java.io.Serializable;

public class BrandAndChildBranBeen implements Serializable {
	public String first_cpp_name;//品牌名称
	public String first_cpp_id;//品牌id
	public String sec_cpp_name;//品牌名称
	public String sec_cpp_id;//品牌id
}
