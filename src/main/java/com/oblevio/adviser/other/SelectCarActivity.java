/*
 * Lets the user choose a car brand and, unless started for brand-only selection, a series of that
 * brand. Hot brands load when the screen opens. A brand picked from the main list (onItemClick) or
 * from the hot-brand section (onBrandSelected) is handled the same way: its id, name and image URL
 * are stored. With car_type_flag 1 those values are returned as the result and the screen
 * finishes. With -1, the default, the right drawer opens and that brand's series are requested. A
 * remind TextView is added directly to the window and removed again in onDestroy.
 */
package com.oblevio.adviser.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.BrandListAdapter;
import com.oblevio.adviser.adapter.CarSeriesAdapter;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.AllBrandBeen;
import com.oblevio.adviser.entity.CarsInfoBeen;
import com.oblevio.adviser.entity.HotBrandBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.view.pinnedheaderlistview.PinnedHeaderListView;
import com.oblevio.adviser.view.pinnedheaderlistview.SideBar;

import java.util.ArrayList;

public class SelectCarActivity extends BaseActivity implements BrandListAdapter.BrandSelectListener{


    PinnedHeaderListView brandListView;
    PinnedHeaderListView coverListView;

    ProgressBar brandProgress;
    ProgressBar coverProgress;
    SideBar sideBar;
    DrawerLayout drawerLayout;
    TextView remindView;
    private WindowManager windowManager;

    BrandListAdapter brandAdapter;
    CarSeriesAdapter carsAdapter;

    String brandId;
    String brandName;
    String brandImage;
    ArrayList<HotBrandBeen> hotBrands = new ArrayList<>();
    ArrayList<AllBrandBeen> allBrands = new ArrayList<>();
    ArrayList<CarsInfoBeen> carsInfo = new ArrayList<>();

    /**
     * Only 1 and -1 lead anywhere; any other value makes a brand pick store the brand and do
     * nothing more.
     */
    private int carTypeFlag = -1; //为 1 时只选择品牌并返回结果，为 -1 时打开侧栏加载车系


    /**
     * Decides whether Back closes the drawer or finishes the screen; it is not set anywhere in
     * this class.
     */
    boolean drawerOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_car);
        initActionBar("选择关联车型");
        carTypeFlag = getIntent().getIntExtra("car_type_flag",-1);
        bindViews();
        setListeners();
        initRemindView();

        loadHotBrands();
    }

    private void bindViews() {

        brandProgress = (ProgressBar) findViewById(R.id.find_brand_pw);
        brandListView = (PinnedHeaderListView) findViewById(R.id.find_brand_lv);
        sideBar = (SideBar) findViewById(R.id.find_brand_sb);
        drawerLayout = (DrawerLayout) findViewById(R.id.find_brand_drawer_layout);

        coverProgress = (ProgressBar) findViewById(R.id.find_cover_pw);
        coverListView = (PinnedHeaderListView) findViewById(R.id.find_cover_lv);

        // Locked closed, the drawer cannot be swiped open by the user, but the openDrawer calls in
        // code still open it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new CarDrawerListener(this));

        sideBar.init();
    }

    private void setListeners() {
        brandListView.setOnItemClickListener(this);
        coverListView.setOnItemClickListener(coverItemListener);
    }

    private void initRemindView() {
        // Inflated without a parent because it is attached straight to the window below, and
        // hidden until needed.
        remindView = (TextView) getLayoutInflater().inflate(R.layout.selectvehicle_listview_remind, null);
        remindView.setVisibility(View.INVISIBLE);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // Wrap-content size, an application window type, not focusable and not touchable so
        // touches pass through to the list, and a translucent pixel format.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        // A view added this way stays attached until removeView, which is why onDestroy removes
        // it.
        windowManager.addView(remindView, lp);
    }

    private void loadHotBrands() {
        //获取热门品牌
        Http.get("http://www.carapp.example/getaichetong/car/pinpai_hot.x", new HttpResponseHandler(context, new CarBrandCallback(this)));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored and the others are shifted by one, so position 3 reads allBrands
        // index 2.
        if (position >=1) {
            brandId = allBrands.get(position-1).id;
            brandName = allBrands.get(position-1).name;
            // Image URL is the brand's image base plus id/id_2.png; for id "7" that is base +
            // "7/7_2.png".
            brandImage = allBrands.get(position - 1).image+allBrands.get(position - 1).id + "/"+allBrands.get(position - 1).id+"_2.png";

            if (carTypeFlag == -1){
                drawerLayout.openDrawer(Gravity.RIGHT);
                loadCarsOfBrand(allBrands.get(position-1).id);
            }
            if (carTypeFlag == 1){

                Intent intent = new Intent();
                intent.putExtra("brand_id", brandId);
                intent.putExtra("brand_name", brandName);
                intent.putExtra("brand_image", brandImage);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 加载某个品牌下的所有车系
     *
     * @param brandId 品牌ID，通过品牌ID获取车系
     */
    private void loadCarsOfBrand(String brandId) {
        CrequestParams params = new CrequestParams();
        // The series request sends the brand id under the key "parentId".
        params.put("parentId", brandId);

        Http.getWithParams("http://www.carapp.example/get/car/pinpai/detail.x", params,
                new HttpResponseHandler(context, new CarsInfoCallback(this)));
    }

    @Override
    public void onBackPressed() {
        if (drawerOpen) {
            drawerLayout.closeDrawers();
        } else {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // windowManager is null only if initRemindView never ran, in which case there is no view
        // to remove.
        if (windowManager != null) {
            windowManager.removeView(remindView);
        }
    }

    /**
     * Initialised during construction, before onCreate, so it exists when setListeners attaches it
     * to the series list.
     */
    private AdapterView.OnItemClickListener coverItemListener = new CarItemClickListener(this);

    /**
     * The position indexes hotBrands directly, with no offset, unlike onItemClick's use of
     * allBrands.
     */
    @Override
    public void onBrandSelected(int position) {
        brandId = hotBrands.get(position).id;
        brandName = hotBrands.get(position).name;
        brandImage = hotBrands.get(position).image+hotBrands.get(position).id + "/"+hotBrands.get(position).id+"_2.png";
        if (carTypeFlag == -1){
            drawerLayout.openDrawer(Gravity.RIGHT);
            loadCarsOfBrand(hotBrands.get(position).id);
        }
        if (carTypeFlag == 1){

            Intent intent = new Intent();
            intent.putExtra("brand_id", brandId);
            intent.putExtra("brand_name", brandName);
            intent.putExtra("brand_image", brandImage);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
