/*
 * Shows the commission balance passed in the money extra and a paged list of commission records
 * from getCommRecord.x, 20 per page. loadRecords sends pageNo with the user's id, and
 * MoneyInfoCallback receives the reply together with the refresh flag. The withdraw button routes
 * by alipayInfo: with no account it opens BindingAlipayActivity, otherwise WithdrawActivity. A
 * successful result from either reloads page 1.
 */
package com.oblevio.adviser.business.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.MoneyListAdapter;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.AlipayBeen;
import com.oblevio.adviser.entity.MoneyBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class MoneyActivity extends BaseActivity implements XListView.XListViewListener {

    TextView moneyView;
    XListView listView;
    TextView withdrawButton;
    TextView bindAlipayView;
    MoneyListAdapter adapter;
    AlipayBeen alipayInfo;
    /**
     * Balance from the money extra, 0 if absent; it is also passed on to WithdrawActivity.
     */
    int money;

    List<MoneyBeen> records = new ArrayList<>();
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        initActionBar("佣金详细");
        money = getIntent().getIntExtra("money", 0);
        initViews();
        initListeners();
        adapter = new MoneyListAdapter(context, records);
        listView.setAdapter(adapter);
        loadRecords(true);
    }

    private void initViews() {
        moneyView = (TextView) findViewById(R.id.monoey_money);
        listView = (XListView) findViewById(R.id.money_list_listview);
        withdrawButton = (TextView) findViewById(R.id.money_withdraw);
        bindAlipayView = (TextView) findViewById(R.id.money_bind_alipay);
        // The balance is shown as ¥ and a space before the integer, for example '¥ 150'.
        moneyView.setText("¥ " + money);
    }

    private void initListeners() {
        withdrawButton.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.money_withdraw:
                // Nothing happens until alipayInfo has been set; once it is, an empty alipay_acc
                // sends the user to bind an account first.
                if (alipayInfo != null) {
                    if (TextUtils.isEmpty(alipayInfo.alipay_acc)) {
                        startActivityForResult(new Intent(context, BindingAlipayActivity.class), 1);
                    } else {
                        // with_state 0 opens withdrawal with flag true and waits for a result
                        // under code 2. State 1 opens it with flag false and the with_money amount
                        // as tixian, and expects no result. Any other state does nothing.
                        switch (alipayInfo.with_state) {
                            case 0:
                                intent = new Intent(context, WithdrawActivity.class);
                                intent.putExtra("money", money);
                                intent.putExtra("zhifubao", alipayInfo.alipay_acc);
                                intent.putExtra("flag", true);
                                startActivityForResult(intent, 2);
                                break;
                            case 1:
                                intent = new Intent(context, WithdrawActivity.class);
                                intent.putExtra("money", money);
                                intent.putExtra("zhifubao", alipayInfo.alipay_acc);
                                intent.putExtra("flag", false);
                                intent.putExtra("tixian", alipayInfo.with_money);
                                startActivity(intent);
                                break;
                        }
                    }
                }
                break;
        }
    }

    private void loadRecords(boolean isRefresh) {
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("dcid", utils.getUserInfo().id);
        params.put("page", pageNo);
        params.put("size", 20);
        Http.getWithParams("http://www.adviser.example/aichetong-server/ams/getCommRecord.x", params,
                new HttpResponseHandler(context, new MoneyInfoCallback(this, isRefresh)));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Requests the next page with isRefresh false, keeping pageNo advanced even before the
        // reply arrives.
        pageNo++;
        loadRecords(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful binding (1) and a successful withdrawal (2) are handled alike: pageNo goes
        // back to 1 and the records reload as a refresh.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    pageNo = 1;
                    loadRecords(true);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    pageNo = 1;
                    loadRecords(true);
                }
                break;

        }
    }

}
