/*
 * Brand entry. getLetter returns the first character of nameSpell and throws if nameSpell is null
 * or empty.
 */
package com.oblevio.adviser.entity;

public class AllBrandBeen {
	public String id;
	public String name;
	public String nameSpell;
	public String image = "http://www.carimages.example/file/a/carlogo/";
	
	public String getLetter() {
		return nameSpell.substring(0, 1);
	}

}
