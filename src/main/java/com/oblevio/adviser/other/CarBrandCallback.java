/*
 * Fills the car-selection screen's brand list once the brand request succeeds. It parses the hot
 * brands and the grouped brand list into the activity's lists, then builds the brand adapter over
 * both. It wires that adapter to the pinned-header list and the side index bar. All the state it
 * touches lives on the SelectCarActivity it was built with.
 */
package com.oblevio.adviser.other;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.BrandListAdapter;
import com.oblevio.adviser.entity.CarBrandBeen;
import com.oblevio.adviser.entity.HotBrandBeen;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

/**
 * 请求汽车品牌
 */
class CarBrandCallback implements HttpResponseHandler.ResponseCallback {
    final SelectCarActivity activity;

    CarBrandCallback(SelectCarActivity selectCarActivity) {
        activity = selectCarActivity;
    }

    @Override
    public void onSuccess(JSONObject jsonresult) {

        List<HotBrandBeen> hotBrands = JSON.parseArray(jsonresult.optJSONArray("hot").toString(), HotBrandBeen.class);
        // The activity's lists are only appended to here, never cleared, so each successful
        // response adds to what is already there.
        activity.hotBrands.addAll(hotBrands);

        //动态添加
        List<CarBrandBeen> brands = JSON.parseArray(jsonresult.optJSONArray("pinpai").toString(), CarBrandBeen.class);
        // Each parsed group holds its own brands in getValue(), and the groups are flattened into
        // allBrands in response order.
        for (CarBrandBeen carBrandBeen : brands) {
            activity.allBrands.addAll(carBrandBeen.getValue());
        }

        activity.brandAdapter = new BrandListAdapter(activity, activity.allBrands, activity.hotBrands, activity);
        activity.brandListView.setAdapter(activity.brandAdapter);
        // 为ListView注册滚动监听事件
        activity.brandListView.setOnScrollListener(activity.brandAdapter);
        activity.brandListView.setPinnedHeaderView(activity.getLayoutInflater().inflate(R.layout.selectvehicle_listview_head, activity.brandListView, false));
        // 设置列表视图显示
        activity.brandProgress.setVisibility(View.GONE);
        activity.brandListView.setVisibility(View.VISIBLE);

        // The side bar is shown and linked to the list only after the adapter exists, so its
        // touches have rows to jump to.
        activity.sideBar.setVisibility(View.VISIBLE);
        activity.sideBar.setTextView(activity.remindView);
        activity.sideBar.setListView(activity.brandListView);


    }

    @Override
    public void onFailure(JSONObject errorResp) {
    }
}
