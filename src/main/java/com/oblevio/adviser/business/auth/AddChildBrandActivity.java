/*
 * Lets the user choose sub-brands of a single brand. The brand name and id arrive in the intent.
 * loadChildBrands shows the loading dialog and requests that brand's children, passing the
 * response to AddChildBrandCallback. Tapping a row toggles its selection. Submit returns the
 * selected children stamped with the brand name and id, or one placeholder that carries only the
 * brand when nothing is selected.
 */
package com.oblevio.adviser.business.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.AddChildBrandAdapter;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.AddChildBrandBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.ArrayList;

public class AddChildBrandActivity extends BaseActivity {
	private ListView listView;
	private TextView brandTitle, submitButton;

	private String brandName;
	private String brandId;
	private String childName;
	 String childId;
	AddChildBrandAdapter adapter;
	ArrayList<AddChildBrandBeen> childBrands = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_child_brand);
		initActionBar("添加子品牌");

		brandName = getIntent().getStringExtra("brand_name");
		brandId = getIntent().getStringExtra("brand_id");
		childId = getIntent().getStringExtra("childId");
		childName = getIntent().getStringExtra("childName");
		initViews();
		bindListeners();
		// The adapter shares childBrands, so selection changes and loaded rows appear after
		// notifyDataSetChanged.
		adapter = new AddChildBrandAdapter(context, childBrands);
		listView.setAdapter(adapter);
		loadChildBrands();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.add_child_brand_listview);
		brandTitle = (TextView) findViewById(R.id.add_child_brand_tv);
		submitButton = (TextView) findViewById(R.id.add_child_brand_submit);

		brandTitle.setText(brandName);
	}

	private void bindListeners() {
		submitButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_child_brand_submit:
			ArrayList<AddChildBrandBeen> list = new ArrayList<>();
			for (AddChildBrandBeen child : childBrands) {
				// Only selected rows are returned, each stamped with this screen's brand so the
				// caller can read the brand back from them.
				if (child.isSelect) {
					child.brandName = brandName;
					child.brandId = brandId;
					list.add(child);
				}
			}
			// Ensures the result always has at least one element. AddBrandActivity takes the brand
			// from the first element.
			if(list.size()==0){
				AddChildBrandBeen child = new AddChildBrandBeen();
				child.brandName = brandName;
				child.brandId = brandId;
				list.add(child);
			}
			Intent intent = new Intent();
			intent.putExtra("list", list);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Flips the tapped row's selection, then redraws the list.
		if (childBrands.get(position).isSelect) {

			childBrands.get(position).isSelect = false;
		} else {
			childBrands.get(position).isSelect = true;
		}
		adapter.notifyDataSetChanged();
	}


	private void loadChildBrands() {
		// The dialog is shown before the request starts. BaseActivity dismisses it in onDestroy.
		showLoadingDialog();
		CrequestParams requestParams = new CrequestParams();
		// The selected brand's id is sent as parentId, so the request is for that brand's
		// children.
		requestParams.put("parentId", brandId);
		Http.getWithParams(
				"http://www.car-dealer.example/get/car/vendor.x",
				requestParams,
				new HttpResponseHandler(context, new AddChildBrandCallback(
						AddChildBrandActivity.this)));
	}
}
