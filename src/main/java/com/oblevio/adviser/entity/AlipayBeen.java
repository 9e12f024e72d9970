/*
 * One withdrawal record: the amount, its review state and the target Alipay account.
 */
package com.oblevio.adviser.entity;

public class AlipayBeen {
	public int with_money;//提现金额（单位为分）
	public int with_state;//提现状态（0：待审核1：完成提现）
	public String alipay_acc;//用户的支付宝账号
}
