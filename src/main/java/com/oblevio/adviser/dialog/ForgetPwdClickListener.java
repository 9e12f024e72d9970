/*
 * Handles the password dialog's forgot link. It dismisses the PayPwdDialog, then opens
 * ForgetPwdActivity through the dialog's context with the "alipay" extra set to true, whatever
 * flag the dialog was given.
 */
package com.oblevio.adviser.dialog;

import android.content.Intent;
import android.view.View;

import com.oblevio.adviser.business.auth.ForgetPwdActivity;

class ForgetPwdClickListener implements View.OnClickListener {

    final PayPwdDialog dialog;

    ForgetPwdClickListener(PayPwdDialog dialog){
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent intent = new Intent(dialog.context, ForgetPwdActivity.class);
        intent.putExtra("alipay", true);
        dialog.context.startActivity(intent);
    }
}
