/*
 * User review of a car detail, with integer ids and an integer service_attitude score.
 */
package com.oblevio.adviser.entity;

public class AssessBeen {
	public int id;
	public String u_image;
	public String u_nick;
	public String car_detail;
	public int service_attitude;
	public int is_invoice;
	public String content;
	public int uid;
	public String create_time;
}
