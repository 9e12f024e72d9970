/*
 * Turns the server's city list into the grouped, indexed rows of SelectCityActivity. It fills the
 * row texts, a title per row and a count per section, then hands the counts to a
 * PinnedSectionAdapter and calls setupListView(). On an empty list or a failed request it only
 * stops the spinner.
 */
package com.oblevio.adviser.other;

import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.entity.AllCityBeen;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.view.pinnedheaderlistview.PinnedSectionAdapter;

import org.json.JSONObject;

/**
 * 获取城市列表数据
 */
class CityListCallback implements HttpResponseHandler.ResponseCallback {
    final SelectCityActivity activity;

    CityListCallback(SelectCityActivity selectCityActivity) {
        activity = selectCityActivity;
    }

    @Override
    public void onSuccess(JSONObject resp) {
        activity.cityBeans = JSON.parseArray(resp.optJSONArray("info").toString(), AllCityBeen.class);

        // These seven titles stand for the seven fixed rows added just below: one located city and
        // the six hot cities set in onCreate.
        activity.sectionTitles.add("当前位置");
        activity.sectionTitles.add("热门城市");
        activity.sectionTitles.add("W");
        activity.sectionTitles.add("S");
        activity.sectionTitles.add("S");
        activity.sectionTitles.add("X");
        activity.sectionTitles.add("G");

        activity.displayItems.addAll(activity.locatedCities);
        activity.displayItems.addAll(activity.hotCities);

        for (AllCityBeen cityBeen : activity.cityBeans) {
            activity.cityNames.add(cityBeen.region_name);
            // Each city's title is the upper-cased first letter of its spelling, so "wuhan" gives
            // "W".
            activity.sectionTitles.add(cityBeen.city_spell.substring(0, 1).toUpperCase());
        }
        activity.displayItems.addAll(activity.cityNames);

        if (activity.cityNames.size() > 0) {
            //给不同分组的索引赋值
            activity.cityCounts = new int[activity.sections.length];
            // Sections 0 and 1 are the located and hot groups, and their sizes here are 1 and 6.
            activity.cityCounts[0] = activity.locatedCities.size();
            activity.cityCounts[1] = activity.hotCities.size();
            for (int i = 0; i < activity.cityNames.size(); i++) {

                // Skipping the first seven titles leaves one title per city name. indexOf in this
                // string puts "A" at 2 through "Z" at 27, the same positions those letters have in
                // sections; for example "B" gives 3, and sections[3] is "B".
                int sectionIndex = ("@#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(
                        activity.sectionTitles.subList(7, activity.sectionTitles.size()).get(i))
                );
                activity.cityCounts[sectionIndex]++;
            }

            activity.sectionAdapter = new PinnedSectionAdapter(activity.sections, activity.cityCounts);
            activity.setupListView();

        } else {
            // Reached when the server sent no cities; no adapter is built, so the list stays
            // hidden.
            activity.progressWheel.stopSpinning();
            activity.progressWheel.setVisibility(View.GONE);
            Toast.makeText(activity.getApplicationContext(), "服务器暂无数据", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(JSONObject errorResp) {
        activity.progressWheel.stopSpinning();
        activity.progressWheel.setVisibility(View.GONE);
    }
}
