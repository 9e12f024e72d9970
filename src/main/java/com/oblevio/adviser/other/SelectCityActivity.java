/*
 * Shows a city picker. On creation it records the located city and a fixed set of hot cities, then
 * requests the full city list. CityListCallback later fills the shared lists and section counts
 * and calls setupListView(), and CityItemClickListener returns the tapped city as the result. A
 * floating letter tip is added straight to the window and driven by the side bar.
 */
package com.oblevio.adviser.other;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.CityListAdapter;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.AllCityBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.view.ProgressWheel;
import com.oblevio.adviser.view.pinnedheaderlistview.PinnedHeaderListView;
import com.oblevio.adviser.view.pinnedheaderlistview.PinnedSectionAdapter;
import com.oblevio.adviser.view.pinnedheaderlistview.SideBarCity;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends BaseActivity {
    ProgressWheel progressWheel;
    PinnedHeaderListView listView;
    SideBarCity sideBar;

    private TextView floatingTip;
    private WindowManager windowManager;
    private CityListAdapter adapter;

    /**
     * The package-private lists and arrays below are read and filled directly by CityListCallback
     * and CityItemClickListener.
     */
    List<String> cityNames = new ArrayList<>();
    List<String> hotCities = new ArrayList<>();
    /**
     * Rows in display order: the located city, then the hot cities, then every city name from the
     * server.
     */
    List<String> displayItems = new ArrayList<>();
    List<String> locatedCities = new ArrayList<>();
    /**
     * One title per row in displayItems, which the list adapter uses for row headers.
     */
    List<String> sectionTitles = new ArrayList<>();

    /**
     * Section names in the order the counts in cityCounts follow: two fixed groups, then "A" to
     * "Z" at indexes 2 to 27.
     */
    String[] sections = {"定位当前城市", "热门城市", "A", "B", "C", "D", "E", "F", "G", "H",
                    "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
                    "S", "T","U", "V", "W", "X", "Y", "Z"};
    List<AllCityBeen> cityBeans = new ArrayList<>();
    ProgressDialog progressDialog;
    String selectedCity;
    int selectedPosition;
    /**
     * Number of rows in each section above, built by CityListCallback before the adapter is
     * created.
     */
    int[] cityCounts;
    PinnedSectionAdapter sectionAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        bindViews();
        initActionBar("城市选择");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("请稍候");
        progressDialog.setCancelable(false);


        //等待圈
        progressWheel.setText("loading");
        progressWheel.startSpinning();

        //浮动显示
        floatingTip = (TextView) this.getLayoutInflater().inflate(R.layout.fragment_find_brand_listview_remind, null);
        floatingTip.setVisibility(View.INVISIBLE);
        //设置布局参数
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // A wrap-content window over the app that takes neither touches nor focus, so the tip
        // floats over the list without blocking it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,     //width
                WindowManager.LayoutParams.WRAP_CONTENT,     //height
                WindowManager.LayoutParams.TYPE_APPLICATION, //type
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);               //format

        windowManager.addView(floatingTip, params);


        // A missing or empty city from the location service becomes the "定位失败" placeholder, which
        // the item click handler refuses to select.
        String city = app.location.getCity();
        if (city == null || city.equals("")) {
            city = "定位失败";
        } else {
            // Dropping "市" turns a located "武汉市" into "武汉", the same form as the hot city names.
            city = city.replace("市", "");
        }
        locatedCities.add(city);
        // Six hot cities. Together with the single located city, this is the count behind the
        // seven fixed titles CityListCallback adds.
        hotCities.add("北京");
        hotCities.add("武汉");
        hotCities.add("深圳");
        hotCities.add("上海");
        hotCities.add("西安");
        hotCities.add("广州");
        requestCityList();
    }


    private void bindViews() {
        progressWheel = (ProgressWheel) findViewById(R.id.self_setting_cityselect_pw);
        listView = (PinnedHeaderListView) findViewById(R.id.selectcity_pinnedheader_lv);
        sideBar = (SideBarCity) findViewById(R.id.selectcity_pinnedheader_sb);
    }



    /**
     * Called by CityListCallback only after displayItems, sectionTitles and sectionAdapter are
     * filled, since the adapter is built from them here.
     */
    public void setupListView() {
        progressWheel.stopSpinning();
        progressWheel.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        adapter = new CityListAdapter(displayItems, sectionAdapter, getApplicationContext(), sectionTitles);
        listView.setAdapter(adapter);
        // The adapter also serves as the scroll listener, so the pinned headers follow the scroll
        // position.
        listView.setOnScrollListener(adapter);
        listView.setPinnedHeaderView(LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_self_cityselect_listview_head, listView, false));
        listView.setOnItemClickListener(new CityItemClickListener(this));
        // 设置右方触摸监听
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setTextView(floatingTip);
        sideBar.setListView(listView);

    }

    private void requestCityList() {
        CrequestParams params = new CrequestParams();
        params.put("plat", 1);
        Http.getWithParams("http://app.example/city/getAllCity.x", params, new HttpResponseHandler(context, new CityListCallback(this)));
    }

    @Override
    protected void onDestroy() {
        // The tip was added to the WindowManager directly, so it has to be removed here before the
        // activity goes away.
        windowManager.removeView(floatingTip);
        progressDialog.dismiss();
        super.onDestroy();
    }
}
