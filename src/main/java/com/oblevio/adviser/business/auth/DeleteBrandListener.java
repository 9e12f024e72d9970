/*
 * Confirm-button listener that deletes one brand from AddBrandActivity's list. It closes the
 * dialog, shows a success toast, removes the brand and refreshes the adapter.
 */
package com.oblevio.adviser.business.auth;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.oblevio.adviser.entity.AddBrandBeen;

// 删除品牌按钮回调
class DeleteBrandListener implements DialogInterface.OnClickListener {
    final AddBrandActivity activity;
    final AddBrandBeen brand;

    DeleteBrandListener(AddBrandActivity activity, AddBrandBeen brand) {
        this.activity = activity;
        this.brand = brand;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Toast.makeText(activity.getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
        activity.brands.remove(brand);
        activity.brandAdapter.notifyDataSetChanged();
        // When the last brand is removed, the list is swapped for the empty layout and the options
        // panel menu is invalidated so it is prepared again for the empty state.
        if (activity.brands.size() == 0) {
            //品牌为空时候，显示空页面
            activity.listView.setVisibility(View.GONE);
            activity.emptyLayout.setVisibility(View.VISIBLE);
            activity.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
        }
    }
}
