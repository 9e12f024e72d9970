package com.oblevio.adviser.net;

import com.loopj.android.http.RequestParams;

public class CrequestParams extends RequestParams {

    @Override
    public void put(String s, int i) {
        super.put(s, i);
    }

    @Override
    public void put(String s, String s2) {
        super.put(s, s2);
    }
}
