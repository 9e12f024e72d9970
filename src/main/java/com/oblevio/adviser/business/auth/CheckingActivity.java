/*
 * Shows a waiting screen, with the back view hidden, for a user whose submitted profile is still
 * under review. The UserBeen from the "userBeen" extra is kept only so it can be forwarded
 * unchanged to UserInfoActivity when the change-info text is tapped. An always-visible menu item
 * with id 1 returns the user to the login screen.
 */
package com.oblevio.adviser.business.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.UserBeen;

public class CheckingActivity extends BaseActivity{
	
	private TextView changeInfoView;
	
	private UserBeen userBeen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checking);
		initActionBar("资料审核中");
		hideBackView();
		userBeen = (UserBeen) getIntent().getSerializableExtra("userBeen");  
		bindViews();
		setListeners();
	}

	private void bindViews() {
		changeInfoView = (TextView) findViewById(R.id.checking_changeinfo);
	}
	
	private void setListeners(){
		changeInfoView.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.checking_changeinfo:
			Intent intent = new Intent(context, UserInfoActivity.class);
			intent.putExtra("userBeen", userBeen);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, Menu.NONE, "重新登录").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent intent = new Intent(context, LoginActivity.class);
			// LoginActivity logs in automatically only when utils.getUserInfo() gives a user with
			// a nonzero id, so the stored info is reset before that screen starts and this one
			// finishes.
			utils.resetUserInfo();
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	
}
