/*
 * Dealer summary with map coordinates and a distance value.
 */
package com.oblevio.adviser.entity;

public class DealerBeen {
	public int id;
	public int dc_id;
	public int audit;
	public int bizmode_name;
	public float map_lat;
	public float map_lng;
	public String name;
	public double distance;
}
