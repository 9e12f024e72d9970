/*
 * Contract for receiving a Message together with an Activity to act on.
 */
package com.oblevio.adviser.util;

import android.app.Activity;
import android.os.Message;

public interface MessageCallback {
	public void handleMessage(Activity activity,Message msg);
}
