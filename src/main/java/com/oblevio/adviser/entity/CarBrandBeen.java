/*
 * Holds one group of brands read from JSON; value starts as an empty list, so it is null only if
 * the parser assigns null.
 */
package com.oblevio.adviser.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * pinpai_hot.x 中 "pinpai" 数组的一项：一组品牌，如 {"value":[{"id":"1","name":"奥迪","nameSpell":"aodi"}]}。
 */
public class CarBrandBeen {
	public List<AllBrandBeen> value = new ArrayList<>();

	public List<AllBrandBeen> getValue() {
		return value;
	}

}
