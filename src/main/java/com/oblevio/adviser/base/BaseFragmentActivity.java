/*
 * Base class for support-library FragmentActivity screens, with the same onCreate setup as
 * BaseActivity. onCreate prepares shared preferences, caches the action bar and the application
 * object, registers with ExceptionManager, locks portrait and initialises CUEHandler. It adds no
 * transition animations, toast or showLoadingDialog. initActionBar installs the titled custom bar,
 * whose back view finishes the activity, and onDestroy unregisters from ExceptionManager.
 */
package com.oblevio.adviser.base;

import android.app.ActionBar;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.dialog.LoadingDialog;
import com.oblevio.adviser.exception.CUEHandler;
import com.oblevio.adviser.exception.ExceptionManager;
import com.oblevio.adviser.util.SharedPrefs;

/**
 * FragmentActivity的基类，用于一些公用功能的管理
 * 
 */
public class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public Context context;
	public ActionBar actionBar;
	private LoadingDialog loadingDialog;
	public AdviserAppliction app;
	private SharedPrefs utils = SharedPrefs.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		utils.init(context);
		// Uses the framework action bar rather than a support one, so it can be null under a theme
		// without an action bar.
		actionBar = getActionBar();
		app = AdviserAppliction.getInstance();
		ExceptionManager.getInstance().addActivity(this);
		setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		CUEHandler.getInstance().init(context);
	}

	public void initActionBar(String title) {

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		View actionBarView = getLayoutInflater().inflate(
				R.layout.default_actionbar, null);
		actionBar.setCustomView(actionBarView);

		// Kept local, so unlike BaseActivity there is no later way to hide the back view.
		View backView = actionBarView
				.findViewById(R.id.default_back_layout);
		backView.setOnClickListener(this);

		TextView actionBarTitleView = (TextView) actionBarView
				.findViewById(R.id.actionbar_title);
		actionBarTitleView.setText(title);
	}

	public void dismissLoadingDialog() {

		if (null != loadingDialog) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Only the action bar's back view is handled here. Subclasses override and call super for
		// their own views.
		if (view.getId() == R.id.default_back_layout) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}


	/**
	 * 隐藏软键盘
	 */
	public void hiddenSoftInputmethod(View view) {
		// With a null argument, the keyboard is hidden for whichever view currently has focus.
		// With no focus, nothing happens.
		InputMethodManager inputManager = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
		View target;
		if(view == null)
			target = getWindow().getCurrentFocus();
		else
			target = view;
		if (target != null) {
			inputManager.hideSoftInputFromWindow(target.getWindowToken(), 0);
		}
	}
	@Override
	protected void onDestroy() {
		// Removes the activity from the list that onCreate registered it in.
		ExceptionManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

}
