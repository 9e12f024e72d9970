/*
 * Serializable user review with the author's image and nickname, the text, a float
 * service_attitude score and an is_invoice flag.
 */
package com.oblevio.adviser.entity;

import java.io.Serializable;

public class AdviserDetailCommentBeen implements Serializable {
	public String create_time;
	public String u_image;
	public String id;
	public String uid;
	public float service_attitude;
	public String u_nick;
	public String content;
	public int is_invoice;
}
