/*
 * Base class for the app's Activity screens. onCreate plays a slide-in animation, prepares shared
 * preferences, caches the action bar and the application object, registers the activity with
 * ExceptionManager, locks portrait orientation and initialises CUEHandler. onDestroy unregisters
 * the activity and dismisses the loading dialog. Subclasses call initActionBar to get a titled
 * custom bar whose back view routes through onClick to finish, which plays the reverse animation.
 * MessageHandler passes async messages to a MessageCallback without keeping the activity alive.
 */
package com.oblevio.adviser.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.oblevio.adviser.R;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.dialog.LoadingDialog;
import com.oblevio.adviser.exception.CUEHandler;
import com.oblevio.adviser.exception.ExceptionManager;
import com.oblevio.adviser.util.MessageCallback;
import com.oblevio.adviser.util.SharedPrefs;

import java.lang.ref.WeakReference;

/**
 * Activity的基类，用于一些公用功能的管理
 * 
 */
public class BaseActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public Context context;
	public ActionBar actionBar;
	private LoadingDialog loadingDialog;
	public AdviserAppliction app;
	public SharedPrefs utils = SharedPrefs.getInstance();
	private View backView;
	/**
	 * Static, so one handler slot is shared by every instance of every subclass, and the last
	 * assignment wins.
	 */
	protected static MessageHandler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called straight after super.onCreate so the in-from-right animation applies to this
		// activity's entrance.
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		context = this;
		utils.init(context);
		actionBar = getActionBar();
		app = AdviserAppliction.getInstance();
		ExceptionManager.getInstance().addActivity(this);
		setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		CUEHandler.getInstance().init(context);
	}

	@Override
	public void finish() {
		super.finish();
		// Must follow super.finish to replace the exit transition with the mirror of the one used
		// in onCreate.
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * backView is assigned only in initActionBar, so that method must run first.
	 */
	public void hideBackView(){
		backView.setVisibility(View.GONE);
	}

	/**
	 * Inflates with a null root and installs the result as the custom view. The back view's clicks
	 * go to this class's onClick.
	 */
	public void initActionBar(String title) {

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		View actionBarView = getLayoutInflater().inflate(
				R.layout.default_actionbar, null);
		actionBar.setCustomView(actionBarView);

		backView = actionBarView
				.findViewById(R.id.default_back_layout);
		backView.setOnClickListener(this);

		TextView actionBarTitleView = (TextView) actionBarView
				.findViewById(R.id.actionbar_title);
		actionBarTitleView.setText(title);
	}

	public void hideActionBar(){
		actionBar.hide();
	}

	public void showLoadingDialog() {
		// One dialog per activity; a call while it is shown leaves it shown.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.show();
	}

	/**
	 * Does nothing when the dialog was never created or is not showing.
	 */
	public void dismissLoadingDialog() {

		if (null != loadingDialog) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Subclasses that override this call super so the back view keeps closing the screen.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.default_back_layout) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	public void showToast(String message){
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hiddenSoftInputmethod(View view) {
		// A null view falls back to the window's focused view. If nothing has focus, the keyboard
		// is left as it is.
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
		ExceptionManager.getInstance().removeActivity(this);
		// Dismissed before super.onDestroy so the dialog's window is not left attached to the
		// finishing activity.
		dismissLoadingDialog();
		super.onDestroy();
	}

	/**
	 * 异步回调的handler处理
	 */
	public static class MessageHandler extends Handler{
		protected WeakReference<Activity> activityRef;
		protected WeakReference<MessageCallback> processorRef;

		public MessageHandler(Activity activity, MessageCallback processor){
			this.activityRef = new WeakReference<Activity>(activity);
			this.processorRef = new WeakReference<MessageCallback>(processor);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			Activity activity = activityRef.get();
			MessageCallback processor = processorRef.get();
			// Drops the message silently once either reference has been cleared.
			if (activity != null && processor != null){
				processor.handleMessage(activity, msg);
			}
		}
	}

}
