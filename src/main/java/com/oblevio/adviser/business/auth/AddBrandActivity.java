/*
 * Edits the list of main brands, each with its sub-brands. Pairs passed in as "beenList" are
 * merged into one row per brand. The add button runs two screens in a chain: SelectCarActivity,
 * then AddChildBrandActivity. The returned children become one row, replacing any row with the
 * same brand id, and tapping a row reopens the sub-brand picker. The brands list is shared with
 * the adapter, so every change is followed by notifyDataSetChanged. The confirm menu item returns
 * display text, an encoded string and the pair list.
 */
package com.oblevio.adviser.business.auth;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.AddBrandAdapter;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.AddBrandBeen;
import com.oblevio.adviser.entity.AddChildBrandBeen;
import com.oblevio.adviser.entity.BrandAndChildBranBeen;
import com.oblevio.adviser.other.SelectCarActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddBrandActivity extends BaseActivity implements
		AddBrandAdapter.OnBrandDeleteListener {
	ListView listView;
	LinearLayout emptyLayout;
	private TextView addButton;
	AddBrandAdapter brandAdapter;
	/**
	 * Both codes work as switch case labels because they are final ints set from constants.
	 */
	private final int selectCarRequestCode = 1;
	private final int addChildRequestCode = 2;
	List<AddBrandBeen> brands = new ArrayList<AddBrandBeen>();
	private ArrayList<BrandAndChildBranBeen> selectedBrands = new ArrayList<BrandAndChildBranBeen>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_brand);
		initActionBar("添加主营品牌");

		// Null when the extra is absent. The list then stays empty and the empty layout stays
		// visible.
		selectedBrands = (ArrayList<BrandAndChildBranBeen>) this.getIntent().getSerializableExtra("beenList");
		initViews();
		bindListeners();

		if (selectedBrands != null && selectedBrands.size() > 0) {
			mergeSelectedBrands();
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

		// The adapter holds this same list, so later edits show up after notifyDataSetChanged.
		brandAdapter = new AddBrandAdapter(context, brands, this);
		listView.setAdapter(brandAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is created with an empty title. onPrepareOptionsMenu either names it or hides
		// it.
		menu.add(Menu.NONE, 1, Menu.NONE, "").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			// brandMsg holds one brandId-brand-childId-childName entry per sub-brand, joined by
			// commas. For brand X with id 7, children a-b and ids 1-2, it gives "7-X-1-a,7-X-2-b".
			// child_id must split into at least as many parts as child_brand.
			StringBuffer tempUpdateShow = new StringBuffer();
			StringBuffer tempUpdate = new StringBuffer();
			ArrayList<BrandAndChildBranBeen> list = new ArrayList<>();
			for (AddBrandBeen brand : brands) {
				BrandAndChildBranBeen pair = new BrandAndChildBranBeen();
				pair.first_cpp_id = brand.brand_id;
				pair.first_cpp_name = brand.brand;
				pair.sec_cpp_id = brand.child_id;
				pair.sec_cpp_name = brand.child_brand;
				list.add(pair);
				tempUpdateShow.append(brand.brand).append("、");
				String[] secs = brand.child_brand.split("-");
				String[] secIds = brand.child_id.split("-");
				// split drops trailing empty parts, so the result has length 0 only when
				// child_brand is made of dashes alone. A placeholder with id 0 and a blank name is
				// then written.
				if(secs.length ==0) {
					tempUpdate.append(brand.brand_id).append("-").append(brand.brand)
							.append("-").append(0).append("-").append(" ").append(",");
				}
				else {
					for (int j = 0; j < secs.length; j++)
						tempUpdate.append(brand.brand_id).append("-").append(brand.brand)
								.append("-").append(secIds[j]).append("-").append(secs[j]).append(",");
				}
			}
			Intent intent = new Intent();
			// Cutting off the last character removes the trailing separator. This relies on brands
			// being non-empty, which holds because the menu item is hidden when the list is empty.
			intent.putExtra("brand", tempUpdateShow.toString()
					.substring(0, tempUpdateShow.toString().length() - 1));
			intent.putExtra("brandMsg", tempUpdate.toString()
					.substring(0, tempUpdate.toString().length() - 1));
			intent.putExtra("list", list);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs again after invalidatePanelMenu, so the item reflects the current list size.
		if (brands.size() > 0) {
			menu.findItem(1).setTitle("确认");
		} else {
			menu.findItem(1).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.add_brand_listview);
		emptyLayout = (LinearLayout) findViewById(R.id.add_brand_ll);
		addButton = (TextView) findViewById(R.id.add_brand_add);
	}

	private void bindListeners() {
		addButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

			case R.id.add_brand_add:
				Intent intent = new Intent(context, SelectCarActivity.class);
				intent.putExtra("car_type_flag", 1);
				startActivityForResult(intent, selectCarRequestCode);
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case selectCarRequestCode:
				if (resultCode == RESULT_OK) {
					// A brand picked in SelectCarActivity is passed straight on to the sub-brand
					// picker, together with its name and id.
					Intent intent = new Intent(context, AddChildBrandActivity.class);
					intent.putExtra("brand_name",
							data.getStringExtra("brand_name"));
					intent.putExtra("brand_id", data.getStringExtra("brand_id"));
					startActivityForResult(intent, addChildRequestCode);
				}
				break;

			case addChildRequestCode:
				if (resultCode == RESULT_OK) {
					@SuppressWarnings("unchecked")
					ArrayList<AddChildBrandBeen> list = (ArrayList<AddChildBrandBeen>) data
							.getSerializableExtra("list");
					// An empty or missing result leaves the list unchanged.
					if (list == null || list.size() == 0) {
						return;
					}
					AddBrandBeen been = new AddBrandBeen();
					// Every child carries the same brand, so the first one supplies the brand name
					// and id.
					been.brand = list.get(0).brandName;
					been.brand_id = list.get(0).brandId;
					StringBuffer childNames = new StringBuffer();
					StringBuffer childIds = new StringBuffer();
					// Joins with "-" and then removes the last dash. Children a (1) and b (2) give
					// "a-b" and "1-2".
					for (AddChildBrandBeen child : list) {
						childNames.append(child.name).append("-");
						childIds.append(child.id).append("-");
					}
					been.child_brand = childNames.toString().substring(0,
							childNames.toString().length() - 1);
					been.child_id = childIds.toString().substring(0,
							childIds.toString().length() - 1);
					// Removes any earlier row for this brand id, so editing a brand replaces its
					// row instead of adding another.
					Iterator<AddBrandBeen> iterator = brands.iterator();
					while (iterator.hasNext()) {
						if (iterator.next().brand_id.equals(been.brand_id)) {
							iterator.remove();
						}
					}
					brands.add(been);
					brandAdapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					// Makes the menu rebuild, so onPrepareOptionsMenu can set the confirm title
					// now that the list is non-empty.
					this.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onBrandDelete(AddBrandBeen been) {
		confirmDelete(been);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sends the row's current dash-joined child names and ids along with the brand.
		Intent intent = new Intent(context, AddChildBrandActivity.class);
		intent.putExtra("brand_name", brands.get(position).brand);
		intent.putExtra("brand_id", brands.get(position).brand_id);
		intent.putExtra("childName", brands.get(position).child_brand);
		intent.putExtra("childId", brands.get(position).child_id);
		startActivityForResult(intent, addChildRequestCode);
	}

	/**
	 * The confirm button runs DeleteBrandListener for this row, and the cancel button runs
	 * CancelBrandListener.
	 */
	private void confirmDelete(final AddBrandBeen been) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认删除吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DeleteBrandListener(this, been));
		builder.setNegativeButton("取消", new CancelBrandListener(this));
		builder.create().show();
	}

	/**
	 * Incoming pairs hold one sub-brand each. Pairs with the same brand name are folded into one
	 * row by appending with "-", so (X,a) and (X,b) become X with "a-b" and the matching ids.
	 * Matching is by name, not id.
	 */
	private void mergeSelectedBrands() {
		for(BrandAndChildBranBeen brand : selectedBrands){
			boolean merged = false;
			for(int i = 0 ; i < brands.size(); i++){
				if(brand.first_cpp_name.equals(brands.get(i).brand)){
					String sec_cpp_names = brands.get(i).child_brand;
					String sec_cpp_ids = brands.get(i).child_id;
					brands.get(i).child_brand = sec_cpp_names + "-" + brand.sec_cpp_name;
					brands.get(i).child_id = sec_cpp_ids + "-" + brand.sec_cpp_id;
					merged = true;
				}
			}

			// 品牌尚未存在时新增一条
			if(!merged){
				AddBrandBeen been = new AddBrandBeen();
				been.brand_id = brand.first_cpp_id;
				been.brand = brand.first_cpp_name;
				been.child_id = brand.sec_cpp_id;
				been.child_brand = brand.sec_cpp_name;
				brands.add(been);
			}
		}
	}

}
