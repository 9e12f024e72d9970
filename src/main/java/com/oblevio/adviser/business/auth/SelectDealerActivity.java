/*
 * Lists the dealers for the brand and city given in the "brandId" and "cityId" extras, and returns
 * the tapped one to the caller through setResult. The adapter wraps the dealers list before
 * loading starts, and DealerListCallback receives this activity to fill that list. The result
 * carries the dealer's id, its name, its bizmode_name under "type", and an isUpdate flag.
 */
package com.oblevio.adviser.business.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.DealerListAdapter;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.DealerBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class SelectDealerActivity extends BaseActivity{
	
	private ListView listView;
	
	DealerListAdapter adapter;
	
	/**
	 * The adapter is given this very instance, and onItemClick indexes into it by position. Tapped
	 * positions map to the right dealer only while both use the same list.
	 */
	List<DealerBeen> dealers = new ArrayList<DealerBeen>();
	
	private String brandId;
	private String cityId;
	
	int currentDcId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_detail);
		initActionBar("选择经销商");
		brandId = getIntent().getStringExtra("brandId");
		cityId = getIntent().getStringExtra("cityId");
		bindViews();
		setListeners();
		adapter = new DealerListAdapter(context, dealers);
		listView.setAdapter(adapter);
		loadDealers();
	}
	
	private void bindViews() {
		listView = (ListView) findViewById(R.id.select_detail_listview);
	}
	
	private void setListeners() {
		listView.setOnItemClickListener(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.setSelectedPosition(position);
		Intent intent = new Intent();
		intent.putExtra("dealerId", dealers.get(position).id);
		intent.putExtra("dealerName", dealers.get(position).name);
		intent.putExtra("type", dealers.get(position).bizmode_name);
		// isUpdate is true only when the tapped dealer's dc_id equals currentDcId. For example,
		// with currentDcId 5, a dealer with dc_id 5 gives true and one with 7 gives false.
		if(dealers.get(position).dc_id == currentDcId){
			intent.putExtra("isUpdate", true);
		}else{
			intent.putExtra("isUpdate", false);
		}
		// RESULT_OK and the extras go back to the calling activity, and this screen then closes.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	private void loadDealers(){
		CrequestParams params = new CrequestParams();
		params.put("cppId", brandId);
		params.put("cityId", cityId);
		Http.getWithParams("http://www.adviser-service.example/app-server/dealer/getDealerByCppCity.x", params, new HttpResponseHandler(context, new DealerListCallback(SelectDealerActivity.this)));
	}
	
}
