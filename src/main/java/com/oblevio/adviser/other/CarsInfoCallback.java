/*
 * Loads the models of the chosen brand into the second list of SelectCarActivity. The "info" array
 * is parsed, copied into carsInfo and shown through a new CarSeriesAdapter with its own pinned
 * header, and the progress view is swapped for the list.
 */
package com.oblevio.adviser.other;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.CarSeriesAdapter;
import com.oblevio.adviser.entity.CarsInfoBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * 请求车辆车型信息
 */
class CarsInfoCallback implements HttpResponseHandler.ResponseCallback {
    final SelectCarActivity activity;

    CarsInfoCallback(SelectCarActivity selectCarActivity) {
        activity = selectCarActivity;
    }

    @Override
    public void onSuccess(JSONObject jsonresult) {
        // 车辆品牌型号获取成功
        List<CarsInfoBeen> cars = JSON.parseArray(jsonresult.optJSONArray("info").toString(), CarsInfoBeen.class);

        // An empty response changes nothing, so the previous models and the progress indicator
        // stay as they were.
        if (cars.size() != 0) {
            // Clearing first makes each response replace, rather than extend, the models shown for
            // the last brand.
            activity.carsInfo.clear();
            activity.carsInfo.addAll(cars);
            activity.carsAdapter = new CarSeriesAdapter(activity.context, activity.carsInfo);
            activity.coverListView.setAdapter(activity.carsAdapter);
            // 为ListView注册滚动监听事件
            activity.coverListView.setOnScrollListener(activity.brandAdapter);
            activity.coverListView.setPinnedHeaderView(activity.getLayoutInflater().inflate(R.layout.selectvehicle_cover_listview_head, activity.coverListView, false));
            // 设置列表视图显示
            activity.coverProgress.setVisibility(View.GONE);
            activity.coverListView.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onFailure(JSONObject errorResp) {
    }
}
