/*
 * Reply holding a chat token, a result code and a user id.
 */
package com.oblevio.adviser.entity;

public class ChatBeen {
	public String token;
	public int code;
	public String userId;
}
