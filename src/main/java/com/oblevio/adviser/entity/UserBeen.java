/*
 * Serializable user profile: identity documents, chat id, city, brand and dealer links, service
 * counters and score, commission, and status codes.
 */
package com.oblevio.adviser.entity;

import java.io.Serializable;

public class UserBeen implements Serializable {
	public int id;
	public String image;
	public String name;
	public String phone;
	public String reason;//拒绝理由
	public String chat_id;
	public String id_card;
	public int sex;
	public int comment_num;
	public int state;
	public int city_id;
	public float service_score;
	public String city_name;
	public String business_card;
	public int service_num;
	public int zan_num;
	public int pinpai_id;
	public String pinpai_name;
	/**
	 * An int here, while OrderDetailBeen keeps commission as a string in fen.
	 */
	public int commission;
	public int dealer_id;
	public String emp_card;
	public String create_time;
	public String id_card_reverse;
	public int level;
	public String dealer_name;
	public String dealer_account;
	public int bizmode_name;
	public int status;// 状态(0：待审核 1：审核通过 2：审核未通过 3：停用)
	public String id_card_positive;
	public int jobs;
	public int dc_id;
	public int audit;
	public String dealer_pass;
}
