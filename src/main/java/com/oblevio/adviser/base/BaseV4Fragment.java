/*
 * Base class for support fragments. onCreate takes the host activity as context, prepares shared
 * preferences, fetches the application object and creates the loading dialog at once. onDestroy
 * dismisses that dialog. It also gives subclasses a long toast and empty click handlers to
 * override.
 */
package com.oblevio.adviser.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.dialog.LoadingDialog;
import com.oblevio.adviser.util.SharedPrefs;

/**
 * v4 Fragment的基类
 */
public class BaseV4Fragment extends Fragment implements View.OnClickListener ,AdapterView.OnItemClickListener {
	public Context context;
	public LoadingDialog loadingDialog;
	public AdviserAppliction app;
	public SharedPrefs utils = SharedPrefs.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = AdviserAppliction.getInstance();
		// The fragment is attached by onCreate, so this returns the host activity.
		context = this.getActivity();
		utils.init(context);
		// Created up front with the host activity. The null check in showLoadingDialog only
		// matters if a subclass clears the field.
		loadingDialog = new LoadingDialog(context);
	}

	public void showLoadingDialog() {
		// One dialog per fragment; a call while it is shown leaves it shown.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {

		if (null != loadingDialog) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onDestroy() {
		dismissLoadingDialog();
		super.onDestroy();
	}

	public void showToast(String message) {
		// Uses LENGTH_LONG, unlike the short toast in BaseActivity.
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
}
