/*
 * One commission entry with its amount, withdrawal state and creation time.
 */
package com.oblevio.adviser.entity;

public class MoneyBeen{
	public int id;//消息id
	public int dc_id;//用户id
	public int type;
	public float price;//佣金
	public int state;//状态（0：已提现 1：未提现）
	public String create_time;
	public int index_t;
}
