/*
 * Serializable customer identity: id, avatar and nickname.
 */
package com.oblevio.adviser.entity;

import java.io.Serializable;

public class InquiryUserInfo implements Serializable{
	public String uid;
	public String head;
	public String nick;
}
