/*
 * Returns the tapped city to the caller of SelectCityActivity. It reads the row text and rejects
 * the location placeholders. It then looks up that name's region id in the parsed city list and
 * finishes with an OK result carrying the name and id.
 */
package com.oblevio.adviser.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblevio.adviser.entity.AllCityBeen;

/**
 * item点击选定城市切换
 */
class CityItemClickListener implements AdapterView.OnItemClickListener {
    final SelectCityActivity activity;

    CityItemClickListener(SelectCityActivity selectCityActivity) {
        activity = selectCityActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // displayItems is the flat row list (located city, then hot cities, then all cities), so
        // the position maps straight to a name.
        activity.selectedCity = activity.displayItems.get(position);
        // 定位失败时的占位项不可选
        if (activity.selectedCity.equals("未定位") || activity.selectedCity.equals("定位失败")) {
            activity.showToast("定位未成功，请稍后再试");
        } else {
            activity.selectedPosition = position;
            activity.utils.saveInt("click", position);
            activity.progressDialog.show();

            Intent intent = new Intent();
            int cityId = 0;
            // The loop does not stop at a match, so the last city with that name wins. When
            // nothing matches, as with a hot city missing from the server list, the id sent is 0.
            for (AllCityBeen cityBeen : activity.cityBeans) {
                if (cityBeen.region_name.equals(activity.selectedCity)) {
                    cityId = cityBeen.region_id;
                }
            }
            intent.putExtra("selectCity", activity.selectedCity);
            intent.putExtra("selectCityCode", cityId);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
