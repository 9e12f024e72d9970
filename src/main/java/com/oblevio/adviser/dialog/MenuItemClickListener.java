/*
 * Reports a tapped menu row to BottomMenuDialog's listener as its position plus the dialog's extra
 * value, then dismisses the dialog. The callback therefore runs while the dialog is still showing.
 */
package com.oblevio.adviser.dialog;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

    final BottomMenuDialog dialog;

    MenuItemClickListener(BottomMenuDialog dialog){
        this.dialog=dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.listener.onItemSelected(position, dialog.extra);
        dialog.dismiss();
    }
}
