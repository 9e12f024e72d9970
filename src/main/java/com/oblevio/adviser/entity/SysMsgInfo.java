package com.oblevio.adviser.entity;

import java.io.Serializable;

/**
 * Serializable system message sender: image, chat id and name.
 */
public class SysMsgInfo implements Serializable {
	public String image;
	public String chat_id;
	public String name;
}
