/*
 * Subclass of async-http's RequestParams whose int and String put overrides pass values to the
 * parent unchanged.
 */
package com.oblevio.adviser.net;

import com.loopj.android.http.RequestParams;

public class CrequestParams extends RequestParams {

    @Override
    public void put(String key, int value) {
        super.put(key, value);
    }

    @Override
    public void put(String key, String value) {
        super.put(key, value);
    }
}
