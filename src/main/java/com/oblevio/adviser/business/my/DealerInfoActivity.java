/*
 * Displays one dealer's details with a static map centred on its location. The dealerId extra, 0
 * if missing, is sent to getbyid.x, and DealerInfoCallback handles the reply. bindData then fills
 * the text views from dealerInfo and brands and moves the map camera. The AMap MapView receives
 * onCreate, onResume, onPause and onDestroy from this activity's lifecycle, as it needs in order
 * to run. An always-visible menu action with item id 1 opens WrongActivity.
 */
package com.oblevio.adviser.business.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.BrandAndChildBranBeen;
import com.oblevio.adviser.entity.DealerInfoBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class DealerInfoActivity extends BaseActivity {

    private MapView mapView;
    private TextView brandView;
    private TextView companyNameView;
    private TextView shopNameView;
    private TextView dealerTypeView;
    private AMap aMap;
    private TextView cityView;
    private TextView addressView;
    DealerInfoBeen dealerInfo;
    private int dealerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_info);
        initActionBar("经销商详细");
        dealerId = getIntent().getIntExtra("dealerId", 0);
        initViews();
        initMap(savedInstanceState);
        loadDealerInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, 1, Menu.NONE, "纠错");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 1) {
            startActivity(new Intent(context, WrongActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * bindData reads this list as it stands when it is called; it stays empty until entries are
     * added to it.
     */
    List<BrandAndChildBranBeen> brands = new ArrayList<>();

    private void initViews() {
        mapView = (MapView) findViewById(R.id.dealer_info_map);
        addressView = (TextView) findViewById(R.id.dealer_info_company);
        companyNameView = (TextView) findViewById(R.id.dealer_info_company_name);
        shopNameView = (TextView) findViewById(R.id.dealer_info_shop_name);
        dealerTypeView = (TextView) findViewById(R.id.dealer_info_dealer_type);
        brandView = (TextView) findViewById(R.id.dealer_info_brand);
        cityView = (TextView) findViewById(R.id.dealer_info_address);
    }

    private void initMap(Bundle savedInstanceState) {
        // The map is set up only once, and mapView.onCreate must receive the saved state before
        // getMap is used. Zoom controls and all gestures are turned off, so the map only shows the
        // dealer's position.
        if (aMap == null) {
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setAllGesturesEnabled(false);
        }
    }

    private void loadDealerInfo() {
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("id", dealerId);
        Http.getWithParams("http://www.adviser.example/aichetong-server/dealer/getbyid.x", params,
                new HttpResponseHandler(context, new DealerInfoCallback(this)));
    }

    /**
     * Requires dealerInfo to be set, since every field is read from it without a null check.
     */
    final void bindData() {
        companyNameView.setText(dealerInfo.full_name);
        shopNameView.setText(dealerInfo.name);
        // bizmode_name is an int code: 1 shows 4S店, 2 shows 汽车综合店, and any other value leaves the
        // type view unchanged.
        switch (dealerInfo.bizmode_name) {
            case 1:
                dealerTypeView.setText("4S店");
                break;
            case 2:
                dealerTypeView.setText("汽车综合店");
                break;
        }
        cityView.setText(dealerInfo.city_name);
        addressView.setText(dealerInfo.sale_address);

        StringBuffer brandNames = new StringBuffer();
        StringBuffer sb = new StringBuffer();
        // An entry whose first_cpp_name matches an earlier group is folded into that group, with
        // its sub-brand name and id appended after a '-'. Input (A,x), (A,y), (B,z) gives the
        // groups (A,'x-y') and (B,z) and brandNames 'A、B、'. Each group entry is the same object
        // held in brands, so the first entry of each brand is changed in place.
        List<BrandAndChildBranBeen> mergedBrands = new ArrayList<>();
        // group sub-brands under their first-level brand
        for (BrandAndChildBranBeen b : brands) {
            boolean merged = false;
            for (int i = 0; i < mergedBrands.size(); i++) {
                if (b.first_cpp_name.equals(mergedBrands.get(i).first_cpp_name)) {
                    mergedBrands.get(i).sec_cpp_name = mergedBrands.get(i).sec_cpp_name + "-" + b.sec_cpp_name;
                    mergedBrands.get(i).sec_cpp_id = mergedBrands.get(i).sec_cpp_id + "-" + b.sec_cpp_id;
                    merged = true;
                    break;
                }
            }
            if (!merged) {
                brandNames.append(b.first_cpp_name + "、");
                mergedBrands.add(b);
            }
        }

        for (BrandAndChildBranBeen b : brands) {
            sb.append(b.first_cpp_id).append("-").append(b.first_cpp_name);
            if (!TextUtils.isEmpty(b.sec_cpp_name)) {
                sb.append("-").append(b.sec_cpp_id).append("-").append(b.sec_cpp_name);
            }
            sb.append(",");
        }
        // The last character, the trailing 、, is cut off, so 'A、B、' shows as 'A、B'; an empty brand
        // list shows an empty string.
        brandView.setText(brandNames.length() > 0 ? brandNames.substring(0, brandNames.length() - 1) : "");
        LatLng latLng = new LatLng(dealerInfo.map_lat, dealerInfo.map_lng);
        // The camera jumps straight to the dealer's coordinates at zoom 16, without animation.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed and dropped before super.onDestroy; onPause and onResume
        // likewise call the map first.
        mapView.onDestroy();
        mapView = null;
        super.onDestroy();
    }
}
