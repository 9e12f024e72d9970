/*
 * A progress dialog using the loading_dialog style and cloading_layout. The back key can cancel
 * it, but taps outside the window cannot.
 */
package com.oblevio.adviser.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.oblevio.adviser.R;

public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context ){

		super(context,R.style.loading_dialog);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloading_layout);
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}
	
	
	
	
	
}
