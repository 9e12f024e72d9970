/*
 * Lets the user pick a location to send. The map opens on the application's stored location, and
 * the list starts with a current-location row. Each time the camera stops, a POI search within
 * 1000 metres of the new centre replaces the list, and pulling up appends the next page of 20.
 * searchReady and resetList are shared by the camera, load-more and result callbacks to keep one
 * request in flight and to choose between replacing and appending. Tapping a row builds a
 * LocationMessage with a static-map image Uri, hands it to the application's location callback,
 * clears that callback and finishes.
 */
package com.oblevio.adviser.util;

import com.oblevio.adviser.app.AdviserAppliction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.PoiListAdapter;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.view.xlistview.XListView;

import io.rong.message.LocationMessage;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchActivity extends BaseActivity implements View.OnClickListener,
        AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, PoiSearch.OnPoiSearchListener,
        AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, XListView.XListViewListener, AdapterView.OnItemClickListener {

    private String keyword = "";
    private PoiSearch.Query query;// Poi查询条件类
    private PoiSearch poiSearch;// POI搜索
    private int savedPage = 0;
    private int initialPage = 0;
    /**
     * Zero-based page of the current query. loadNextPage advances it before a request, and
     * onPoiSearched steps it back when that page fails.
     */
    private int pageNum = 0;
    private LatLng latLng;
    /**
     * Backing list for the adapter. Index 0 always holds the current-location item, which is kept
     * when a new centre clears the rest. List position p maps to index p - 1 because of the
     * XListView header.
     */
    private List<PoiItem> poiItems = new ArrayList<>();

    private PoiListAdapter adapter;

    private MapView mapView;
    private AMap aMap;
    private XListView listView;
    private PoiResult poiResult; // poi返回的结果
    private List<PoiItem> pois;
    /**
     * Guards against overlapping requests. It is cleared when a search or page load starts and set
     * again in onPoiSearched (or when a pull asks for no page), so camera stops and load-more pulls
     * are ignored while a request is pending.
     */
    private boolean searchReady = true;// 判断是否可以开始搜索
    private LatLonPoint centerPoint;
    /**
     * True for a search on a new centre and false for a load-more. onPoiSearched uses it to decide
     * whether to drop the old rows and whether a failure rolls pageNum back.
     */
    private boolean resetList=false;
    private LocationMessage msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poi_search);
        centerPoint = new LatLonPoint(AdviserAppliction.getInstance().location.getLatitude(),
                AdviserAppliction.getInstance().location.getLongitude());
        initActionBar("选择位置");
        // init must run before setListener, which registers on the aMap and listView that init
        // assigns.
        init(savedInstanceState);
        setListener();
    }

    private void init(Bundle savedInstanceState) {
        // Skips setup when aMap is already assigned, so the seed row is added at most once.
        if (aMap == null) {
            mapView = (MapView) findViewById(R.id.poi_search_map);
            listView = (XListView) findViewById(R.id.poi_search_listview);
            LatLonPoint point = new LatLonPoint(AdviserAppliction.getInstance().location.getLatitude(), AdviserAppliction.getInstance().location.getLongitude());
            PoiItem currentLocation = new PoiItem("0", point, AdviserAppliction.getInstance().location.getAddress(), "当前位置");
            poiItems.add(currentLocation);
            adapter = new PoiListAdapter(context, poiItems);
            listView.setAdapter(adapter);
            // mapView.onCreate receives the saved state before getMap is read.
            mapView.onCreate(savedInstanceState);
            aMap = mapView.getMap();
            moveToCurrentLocation();
        }

    }

    private void moveToCurrentLocation() {
        latLng = new LatLng(AdviserAppliction.getInstance().location.getLatitude(), AdviserAppliction.getInstance().location.getLongitude());
        // Zoom level 18. searchPois is reached only from onCameraChangeFinish, so the first result
        // list comes from the camera callbacks rather than from here.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));

    }

    private void setListener() {
        aMap.setOnMapClickListener(this);// 对amap添加单击地图事件监听器
        aMap.setOnMarkerClickListener(this);// 对amap添加单击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 对amap添加单击infowindow事件监听器
        aMap.setInfoWindowAdapter(this);// 对amap添加显示infowindow监听器
        aMap.setOnCameraChangeListener(this);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
    }


    /**
     * 兴趣点搜索
     */
    protected void searchPois() {
        showLoadingDialog();
        aMap.setOnMapClickListener(null);
        pageNum = 0;
        // A new Query object per search lets onPoiSearched discard replies to an older one by
        // comparing against this field.
        query = new PoiSearch.Query("", keyword, AdviserAppliction.getInstance().location.getCity());
        query.setPageSize(20);// 设置每页最多返回多少条
        query.setPageNum(pageNum);// 设置查询页码
        savedPage = initialPage;
        if (centerPoint != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // Limits results to a 1000-metre radius around centerPoint, which onCameraChangeFinish
            // keeps at the latest camera target.
            poiSearch.setBound(new PoiSearch.SearchBound(centerPoint, 1000,
                    true));
            poiSearch.searchPOIAsyn(); // 异步搜索
        }
    }

    public void loadNextPage() {
        if (query != null && poiSearch != null && poiResult != null) {
            // getPageCount() - 1 is the last zero-based page. With 3 pages and pageNum 1, page 2
            // is fetched; at pageNum 2, pull-loading is switched off and a toast is shown.
            if (poiResult.getPageCount() - 1 > pageNum) {
                pageNum++;
                query.setPageNum(pageNum);// 设置查后一页
                // Reuses the same PoiSearch with the query's page changed.
                poiSearch.searchPOIAsyn();
            } else {
                searchReady = true;
                listView.setPullLoadEnable(false);
                Toast.makeText(PoiSearchActivity.this,
                        "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
            }
        } else {
            // No search has been answered yet, so there is no next page to ask for.
            searchReady = true;
        }
    }

    @Override
    protected void onPause() {
        // MapView follows the activity lifecycle only through these forwarded calls.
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
        mapView.onDestroy();
        mapView=null;
        super.onDestroy();
    }

    /**
     * 响应地图中的图标的点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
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
    public void onMapClick(LatLng point) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Any camera movement marks the list for reset, so a page that arrives after the user
        // starts dragging replaces the rows instead of being appended.
        resetList=true;
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // The centre is updated on every stop, even when a request is pending and no search
        // starts, so the next search uses the latest position.
        centerPoint.setLatitude(cameraPosition.target.latitude);
        centerPoint.setLongitude(cameraPosition.target.longitude);
        if (searchReady) {
            resetList=true;
            searchReady = false;
            searchPois();
        }
    }

    @Override
    /**
     * 解析poi搜索返回的结果，搜索做了分页
     */
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissLoadingDialog();
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {
                // searchPois builds a new Query for each centre, so replies to an earlier centre
                // fail this comparison and are dropped, while searchReady is still set below.
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    pois = poiResult.getPois();// 返回当前页的poiitem数据
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();
                    // A new centre drops the old centre's rows, also when it has none.
                    if (resetList){
                        // Keeps the current-location item at index 0 while removing every earlier
                        // result.
                        PoiItem currentItem=poiItems.get(0);
                        poiItems.clear();
                        poiItems.add(currentItem);
                        adapter.notifyDataSetChanged();
                    }
                    if (pois != null && pois.size() > 0) {
                        poiItems.addAll(pois);
                        adapter.notifyDataSetChanged();
                    } else if (suggestionCities == null
                            || suggestionCities.size() <= 0) {
                        Toast.makeText(PoiSearchActivity.this,
                                "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(PoiSearchActivity.this, "对不起，没有搜索到相关数据！",
                        Toast.LENGTH_LONG).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(PoiSearchActivity.this, "搜索失败,请检查网络连接！",
                    Toast.LENGTH_LONG).show();
        } else if (rCode == 32) {
            Toast.makeText(PoiSearchActivity.this, "key验证无效！", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(PoiSearchActivity.this, "未知错误，请稍后重试!错误码为" + rCode,
                    Toast.LENGTH_LONG).show();
        }
        // A next page that failed is asked for again by the next pull.
        if (rCode != 0 && !resetList) {
            // Example: at pageNum 1, loadNextPage requests page 2. If that fails, pageNum returns
            // to 1 and the next pull requests page 2 again. A failed new-centre search leaves
            // pageNum at 0.
            pageNum--;
        }
        // Set once any reply arrives, whether it matches or not, so camera stops and pulls are
        // accepted again.
        searchReady = true;
    }


    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }


    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // A pull while a request is pending is ignored.
        if (searchReady) {
            resetList = false;
            searchReady = false;
            loadNextPage();
        }
        // Called every time, so the footer stops its loading state even when the pull was ignored
        // or the request is still running.
        listView.stopLoadMore();
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {// XListView 的列表头
            return;
        }
        // Adapter positions exclude the header, hence position - 1.
        adapter.setSelectedPosition(position - 1);
        Intent data = new Intent();
        // Row 1 is the seeded current-location item. Its message uses the stored location, with
        // the city name minus "市" as its label, rather than the item's own fields.
        if (position == 1) {// 发送当前位置
            Uri uri = Uri
                    .parse("http://apis.map.qq.com/ws/staticmap/v2")
                    .buildUpon()
                    .appendQueryParameter("size", "240*240")
                    .appendQueryParameter("key","YOUR_QQ_MAP_KEY")
                    .appendQueryParameter("zoom", "16")
                    .appendQueryParameter("center", AdviserAppliction.getInstance().location.getLatitude() + "," + AdviserAppliction.getInstance().location.getLongitude())
                    .build();
            msg = LocationMessage.obtain(AdviserAppliction.getInstance().location.getLatitude(),
                    AdviserAppliction.getInstance().location.getLongitude(), AdviserAppliction.getInstance().location.getCity().replace("市", ""), uri);

            AdviserAppliction.getInstance().getLocationCallback().onSuccess(msg);
            // The callback is cleared after one use, so the picked location is delivered once.
            AdviserAppliction.getInstance().setLocationCallback(null);
        } else {
            Uri uri = Uri
                    .parse("http://apis.map.qq.com/ws/staticmap/v2")
                    .buildUpon()
                    .appendQueryParameter("size", "240*240")
                    .appendQueryParameter("key","YOUR_QQ_MAP_KEY")
                    .appendQueryParameter("zoom", "16")
                    .appendQueryParameter("center", poiItems.get(position-1).getLatLonPoint().getLatitude() + "," + poiItems.get(position-1).getLatLonPoint().getLongitude()).build();
            // Other rows use the chosen POI's coordinates and title.
            msg = LocationMessage.obtain(poiItems.get(position-1).getLatLonPoint().getLatitude(), poiItems.get(position-1)
                    .getLatLonPoint().getLongitude(), poiItems.get(position-1).getTitle(), uri);
            AdviserAppliction.getInstance().getLocationCallback().onSuccess(msg);
            AdviserAppliction.getInstance().setLocationCallback(null);
        }
        // The result Intent carries no extras; the location travels through the callback instead.
        setResult(RESULT_OK, data);
        finish();
    }
}
