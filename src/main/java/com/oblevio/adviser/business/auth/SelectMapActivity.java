/*
 * Lets the user pick a coordinate on an AMap map, starting from the lat, lng, address and city
 * passed in the intent, and returns the pick as "lat" and "lng" when the 标记 menu item is pressed.
 * Every camera stop moves centerPoint and runs a 1000 m nearby POI search. Its results fill a list
 * below a fixed first row for the start location, and load-more appends later pages. Tapping a
 * row, pressing the location button or coming back from SelectMapResultListActivity changes
 * selectedLat and selectedLng, which are the only values sent back.
 */
package com.oblevio.adviser.business.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.PoiListAdapter;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记坐标时使用的map页面
 *
 */
public class SelectMapActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AMap.InfoWindowAdapter,
        AMap.OnCameraChangeListener, AMap.OnInfoWindowClickListener, AMap.OnMapClickListener,
        AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener, XListView.XListViewListener {
    private MapView mapView;
    private AMap aMap;
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch.Query poiQuery;
    /**
     * Centre of the nearby search. onCameraChangeFinish and onActivityResult change it in place
     * instead of replacing it.
     */
    private LatLonPoint centerPoint;
    private PoiSearch poiSearch;
    private List<PoiItem> poiItems;// poi数据
    /**
     * Start position, set in showCenterMarker; the location button moves the camera back here.
     */
    private LatLng centerLatLng;
    private XListView listView;
    private PoiListAdapter adapter;
    private String keyword = "";// 搜索字段
    private int lastPage = 0;
    private int initialPage = 0;// 初始页码
    private int pageNum = 0;// 当前是第几页
    private LinearLayout searchLayout;
    private ImageView locationButton;
    /**
     * True when the next POI result should replace the list after a camera move; false after
     * load-more, so the page is appended.
     */
    private boolean cameraMoved;
    private double initLat;
    private double initLng;
    private String address;
    private String city;
    /**
     * Rows shown by the adapter. Index 0 is always the start-location entry added in initMap,
     * because clearing keeps it.
     */
    private List<PoiItem> items = new ArrayList<PoiItem>();
    /**
     * Set when the centre came from a keyword search, so the first found POI (row 1) is
     * highlighted instead of the start entry.
     */
    private boolean fromSearch = false;
    // 要保存的坐标
    private double selectedLat;
    private double selectedLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_map);
        initLat = getIntent().getDoubleExtra("lat", 0);
        initLng = getIntent().getDoubleExtra("lng", 0);
        address = getIntent().getStringExtra("address");
        city = getIntent().getStringExtra("city");
        // 初始化要保存的坐标
        selectedLat = initLat;
        selectedLng = initLng;
        // centerPoint must exist before bindListeners, because onCameraChangeFinish sets its
        // fields instead of creating it.
        centerPoint = new LatLonPoint(initLat, initLng);
        initActionBar("标记坐标");
        // initMap must run before bindListeners, which registers listeners on the aMap and the
        // views that initMap creates.
        initMap(savedInstanceState);
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView gets each lifecycle call forwarded here; its onCreate is forwarded inside
        // initMap.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 添加右上角确定按钮
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is what onOptionsItemSelected matches in order to return the selected
        // coordinate.
        menu.add(Menu.NONE, 1, Menu.NONE, "标记").setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (1):
                // 点击标记时,返回选中的坐标
                Intent intent = new Intent();
                intent.putExtra("lat", selectedLat);
                intent.putExtra("lng", selectedLng);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initMap(Bundle savedInstanceState) {
        // The aMap null check keeps the views, the list seed and the search objects from being set
        // up twice.
        if (aMap == null) {
            mapView = (MapView) findViewById(R.id.select_map);
            listView = (XListView) findViewById(R.id.select_map_listview);
            searchLayout = (LinearLayout) findViewById(R.id.select_map_search);
            locationButton = (ImageView) findViewById(R.id.select_map_location);
            LatLonPoint point = new LatLonPoint(initLat, initLng);
            // Seeds the list with the start position and the passed address as its first row;
            // onPoiSearched keeps this row whenever it clears the list.
            PoiItem item = new PoiItem("0", point, address, "当前位置");
            items.add(item);
            adapter = new PoiListAdapter(context, items);
            listView.setAdapter(adapter);
            // The MapView's onCreate is forwarded before getMap and before any marker is added.
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            showCenterMarker();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            // The query text and category are both empty, so only the bound that searchNearby sets
            // shapes the search; results are limited to city, 20 per page.
            poiQuery = new PoiSearch.Query("", keyword, city);
            poiQuery.setPageSize(20);
            poiQuery.setPageNum(pageNum);
            poiSearch = new PoiSearch(this, poiQuery);
            poiSearch.setOnPoiSearchListener(this);
        }
    }

    /**
     * 显示中心图标
     */
    private void showCenterMarker() {
        centerLatLng = new LatLng(initLat, initLng);
        // When address equals city, as DistrictSearchCallback leaves it after a city lookup, the
        // wider zoom 12 is used; any other address gets zoom 16.
        if (city.equals(address)) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 12));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16));
        }
        MarkerOptions markOptions = new MarkerOptions();
        markOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
        // Anchor 0.5, 0.5 centres the icon on the point instead of placing its corner there.
        markOptions.anchor(0.5f, 0.5f);
        markOptions.position(centerLatLng);
        aMap.addMarker(markOptions);
    }

    private void bindListeners() {
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnCameraChangeListener(this);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // Load-more starts enabled. loadNextPage turns it off at the last page, and searchNearby
        // turns it back on.
        listView.setPullLoadEnable(true);
        searchLayout.setOnClickListener(this);
        locationButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_map_search:
                // Request code 1 is matched in onActivityResult to take the searched coordinate.
                Intent intent = new Intent(context, SelectMapResultListActivity.class);
                intent.putExtra("city", city);
                this.startActivityForResult(intent, 1);
                break;
            case R.id.select_map_location:
                // With fromSearch false, the next nearby result highlights row 0 rather than row
                // 1.
                fromSearch = false;
                // Row 0 (the start location) is highlighted again, so it is also what "标记" returns.
                selectedLat = initLat;
                selectedLng = initLng;
                if (city.equals(address)) {
                    aMap.moveCamera(CameraUpdateFactory
                            .newLatLngZoom(centerLatLng, 12));
                } else {
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            centerLatLng, 16));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 周边搜索
     */
    protected void searchNearby() {
        aMap.setOnMapClickListener(null);
        // Paging restarts at 0 for the new centre, with load-more on again.
        pageNum = 0;
        poiQuery.setPageNum(pageNum);
        lastPage = initialPage;
        listView.setPullLoadEnable(true);
        // centerPoint is set in onCreate and never cleared, so each call searches 1000 m around
        // it, with the third argument asking for distance-sorted results; the answer arrives in
        // onPoiSearched.
        if (centerPoint != null) {
            poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 1000, true));
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * 出现下一页
     */
    public void loadNextPage() {
        // Nothing happens before the first result arrives, because poiResult is still null.
        if (poiQuery != null && poiSearch != null && poiResult != null) {
            // Pages are zero-based. With getPageCount 3, pages 0 to 2 load; at pageNum 2 the check
            // 2 > 2 fails and load-more is switched off until the next nearby search.
            if (poiResult.getPageCount() - 1 > pageNum) {
                pageNum++;
                poiQuery.setPageNum(pageNum);
                poiSearch.searchPOIAsyn();
            } else {
                listView.setPullLoadEnable(false);
                Toast.makeText(SelectMapActivity.this,
                        "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any movement marks the next result as a replacement for the list.
        cameraMoved = true;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each time the camera stops, the nearby search is re-centred on its target, so the list
        // follows the map.
        centerPoint.setLatitude(cameraPosition.target.latitude);
        centerPoint.setLongitude(cameraPosition.target.longitude);
        cameraMoved = true;
        searchNearby();
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Only rCode 0 takes the result path. Any other code shows a toast and leaves the list as
        // it was.
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // A result is used only when its query equals poiQuery, the single object created
                // in initMap, whose page number changes.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得poiitem数据，页数从数字0开始

                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    // After a camera move, keep entry 0 and drop the old results, also when the
                    // new centre has none. After load-more, cameraMoved is false and the page is
                    // appended.
                    if (cameraMoved) {
                        PoiItem item = items.get(0);
                        items.clear();
                        items.add(item);
                        adapter.notifyDataSetChanged();
                    }
                    // Rows are added only when the page has POIs. With suggested cities alone
                    // nothing happens, and with neither a toast is shown.
                    if (poiItems != null && poiItems.size() > 0) {
                        items.addAll(poiItems);
                        // Only the highlight changes here; selectedLat and selectedLng keep
                        // whatever the last pick or search set.
                        if (fromSearch) {
                            adapter.setSelectedPosition(1);
                        } else {
                            adapter.setSelectedPosition(0);
                        }
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                    } else {
                        Toast.makeText(SelectMapActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(SelectMapActivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(SelectMapActivity.this, "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
        } else if (rCode == 32) {
            Toast.makeText(SelectMapActivity.this, "key验证无效！", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(SelectMapActivity.this, "未知错误，请稍后重试!错误码为", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        cameraMoved = false;
        // The request is asynchronous: the footer is stopped at once and the page arrives later in
        // onPoiSearched.
        loadNextPage();
        listView.stopLoadMore();// 关闭加载更多数据
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is ignored, and other positions are shifted by one to index items: position 3
        // reads items.get(2).
        if (position > 0) {
            adapter.setSelectedPosition(position - 1);
            // Position 1 maps to items index 0, the start-location entry, so tapping it restores
            // the initial coordinate.
            selectedLat = items.get(position - 1).getLatLonPoint().getLatitude();
            selectedLng = items.get(position - 1).getLatLonPoint().getLongitude();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case (1):
                if (resultCode == RESULT_OK) {
                    // A keyword pick moves both the centre and the selection to the returned
                    // point; missing extras read as 0.
                    centerPoint.setLatitude(data.getDoubleExtra("lat", 0));
                    centerPoint.setLongitude(data.getDoubleExtra("lng", 0));
                    selectedLat = centerPoint.getLatitude();
                    selectedLng = centerPoint.getLongitude();
                    LatLng centerLatLng = new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude());
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16));
                    // cameraMoved and fromSearch prepare the nearby search that the camera stop
                    // triggers, so its result replaces the list and highlights row 1.
                    cameraMoved = true;
                    fromSearch = true;
                }
                break;
            default:
                break;
        }
    }
}
