/*
 * Fills MoneyActivity from one reply that carries the commission total, a page of money records
 * under info, and the bound Alipay data under alipay. On refresh the records are cleared first;
 * otherwise the load-more footer is stopped and the page is appended. The adapter is then
 * notified. The alipay part sets the account label and, when an account exists, the withdraw
 * button text.
 */
package com.oblevio.adviser.business.my;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.AlipayBeen;
import com.oblevio.adviser.entity.MoneyBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

class MoneyInfoCallback implements HttpResponseHandler.ResponseCallback {

    final MoneyActivity activity;
    final boolean refresh;

    MoneyInfoCallback(MoneyActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoadingDialog();
        List<MoneyBeen> moneyBeanList = JSON.parseArray(response.optJSONArray("info").toString(), MoneyBeen.class);

        activity.money = response.optInt("commission");
        activity.moneyView.setText("¥ " + activity.money);

        activity.alipayInfo = JSON.parseObject(response.optJSONObject("alipay").toString(), AlipayBeen.class);

        if (refresh) {
            activity.records.clear();
        } else {
            activity.listView.stopLoadMore();
        }

        // Pages hold 20 records. A short page such as 12 means no more remain, so load-more is
        // turned off. Exactly 20 keeps it on, even if the next page comes back empty.
        if (moneyBeanList.size() < 20) {
            activity.listView.setPullLoadEnable(false);
        } else {
            activity.listView.setPullLoadEnable(true);
        }

        activity.records.addAll(moneyBeanList);
        activity.adapter.notifyDataSetChanged();

        if (activity.alipayInfo == null || TextUtils.isEmpty(activity.alipayInfo.alipay_acc)) {
            activity.bindAlipayView.setText("请先绑定支付宝");
        } else {
            activity.bindAlipayView.setText("已绑定支付宝" + activity.alipayInfo.alipay_acc);
            // with_state values other than 0 and 1 leave the button text as it was.
            switch (activity.alipayInfo.with_state) {
                case 0:
                    activity.withdrawButton.setText("立即提现");
                    break;

                case 1:
                    activity.withdrawButton.setText("提现申请已提交");
                    break;
            }
        }
    }

    @Override
    public void onFailure(JSONObject errorResponse) {
        activity.dismissLoadingDialog();
        if (!refresh) {
            activity.listView.stopLoadMore();
        }
        activity.showToast(errorResponse.optString("info"));
    }
}
