/*
 * Shows the about screen, titling the action bar and labelling the version as "v" followed by
 * AdviserAppliction's appVersion.
 */
package com.oblevio.adviser.other;

import android.os.Bundle;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.base.BaseActivity;

public class AboutActivity extends BaseActivity {

    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initActionBar("关于");

        versionText = (TextView) findViewById(R.id.vserion);
        // For example, an appVersion of 2.1 is shown as "v2.1".
        versionText.setText("v"+ AdviserAppliction.getInstance().appVersion);
    }

}
