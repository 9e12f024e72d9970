/*
 * Ends the car selection when a model row is tapped, returning that model with the current brand
 * id, name and image to the calling screen as an OK result.
 */
package com.oblevio.adviser.other;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblevio.adviser.entity.CarsInfoBeen;

/**
 * 车辆型号点击事件
 */
class CarItemClickListener implements AdapterView.OnItemClickListener {
    final SelectCarActivity activity;

    CarItemClickListener(SelectCarActivity selectCarActivity) {
        activity = selectCarActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The tapped position indexes carsInfo directly, so the adapter's rows must stay
        // one-to-one with that list.
        CarsInfoBeen carsInfoBeen = activity.carsInfo.get(position);
        Intent intent = new Intent();
        intent.putExtra("car", carsInfoBeen);
        intent.putExtra("brand_id", activity.brandId);
        intent.putExtra("brand_name", activity.brandName);
        intent.putExtra("brand_image", activity.brandImage);
        // Setting the result before finish() is what delivers these extras to the caller's
        // onActivityResult.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
