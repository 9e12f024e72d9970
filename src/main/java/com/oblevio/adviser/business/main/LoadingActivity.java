/*
 * Splash screen that shows its layout without an action bar and, through a MessageHandler, runs
 * LoadingDelayRunnable 2000 ms later to choose the next screen.
 */
package com.oblevio.adviser.business.main;

import android.os.Bundle;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;

public class LoadingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        hideActionBar();
        handler = new MessageHandler(this, null);
        handler.postDelayed(new LoadingDelayRunnable(this), 2000);
    }

}
