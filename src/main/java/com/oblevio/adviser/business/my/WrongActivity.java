/*
 * Sends a correction note about the user's dealer. The user is read from local storage at
 * creation, and one menu item with id 1 is always shown in the action bar. Choosing it trims the
 * typed text and, unless it is empty, sends it with the dealer id, user id and name;
 * WrongSubmitCallback handles the reply.
 */
package com.oblevio.adviser.business.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;

public class WrongActivity extends BaseActivity {

    private EditText contentEdit;
    private UserBeen user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong);
        user = utils.getUserInfo();
        initActionBar("提交纠错");
        initViews();
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.wrong_edt);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the value onOptionsItemSelected switches on, so changing one means changing
        // the other.
        MenuItem item = menu.add(Menu.NONE, 1, 0, "提交");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                submitCorrection();
                break;
        }
        // The base handler still runs for every item, including after a submit.
        return super.onOptionsItemSelected(item);
    }

    private void submitCorrection() {
        // Trimming first means input of only spaces counts as empty and is rejected.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入纠错内容");
        } else {
            showLoadingDialog();
            CrequestParams params = new CrequestParams();
            params.put("dealer_id", user.dealer_id);
            params.put("dc_id", user.id);
            params.put("dc_name", user.name);
            params.put("content", content);

            Http.getWithParams("http://www.server.example/aichetong-server/dealer/errorCorrection.x", params, new HttpResponseHandler(context, new WrongSubmitCallback(WrongActivity.this)));
        }
    }
}
