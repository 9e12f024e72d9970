/*
 * Closes the BottomMenuDialog it was built with on any click; it is wired to that dialog's close
 * button.
 */
package com.oblevio.adviser.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener{


    final BottomMenuDialog dialog;

    DismissClickListener(BottomMenuDialog dialog){
        this.dialog=dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
