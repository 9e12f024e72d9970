/*
 * Runs the screen for creating or editing a dealer, with a small map that shows the chosen
 * position and that the user cannot drag or zoom. Launch extras choose the mode. Edit mode fetches
 * the existing dealer from the server. Create mode takes one location fix to fill in the city and
 * coordinates. Values from several asynchronous sources collect into shared fields: location
 * fixes, geocoding of the typed address, the city and map pickers, the brand picker and the
 * licence photo upload. Those fields are cityId, latitude, longitude, licenseImage, brandCpps and
 * bizMode. The submit menu item checks them in a fixed order and posts them to the create or the
 * update endpoint.
 */
package com.oblevio.adviser.business.auth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.oblevio.adviser.R;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.dialog.BottomMenuDialog;
import com.oblevio.adviser.entity.BrandAndChildBranBeen;
import com.oblevio.adviser.entity.DealerInfoBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.other.SelectCityActivity;
import com.oblevio.adviser.util.ImageUtils;
import com.oblevio.adviser.util.LogUtils;
import com.oblevio.adviser.view.image.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each interface feeds the same form: editor actions start address geocoding, the location and
 * LocationSource callbacks serve the one-shot fix, geocode results move the map, and bottom-menu
 * selections answer the two option dialogs.
 */
public class CreatDealerActivity extends BaseActivity
        implements TextView.OnEditorActionListener,
        AMapLocationListener,
        LocationSource,
        GeocodeSearch.OnGeocodeSearchListener,
        BottomMenuDialog.OnMenuItemSelectListener {
    /**
     * Lifecycle calls are forwarded to this view from onCreate, onResume, onPause,
     * onSaveInstanceState and onDestroy, as the map view requires.
     */
    private MapView mapView;//显示的地图
    AMap aMap;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private GeocodeSearch geocodeSearch;
    /**
     * 0 means no dealer type chosen yet and blocks submission; 1 and 2 match the two entries of
     * dealerTypeOptions in order.
     */
    private int bizMode;
    /**
     * Read by showDealer and by submitUpdate for the record id; no method of this class assigns
     * it.
     */
    DealerInfoBeen dealerInfo;

    private TextView errorText;//驳回原因
    private EditText companyNameEdit;//公司名称输入
    private EditText shopNameEdit;//公司简称输入
    private EditText addressEdit;
    private TextView markMapText;//地图标点

    private LinearLayout businessLayout;//营业执照
    TextView businessText;
    ImageView businessImage;
    private LinearLayout dealerTypeLayout;//商家类型
    private TextView dealerTypeText;
    private LinearLayout brandLayout;//主营品牌
    private TextView brandText;
    private LinearLayout addressLayout;//地区
    private TextView addressText;

    /**
     * Positions in these lists are what onItemSelected switches on, so the order set in
     * initOptions must match the cases there.
     */
    private List<String> businessOptions = new ArrayList<>();
    private List<String> dealerTypeOptions = new ArrayList<>();

    //上传图片相关
    private String imageFileName = "businessName";
    private String imagePath;//图片保存路径
    /**
     * Request codes must be distinct compile-time constants because onActivityResult uses them as
     * switch case labels.
     */
    private final int pickImageRequest = 1;
    private final int captureImageRequest = 2;

    private String companyFullName;//企业全称
    private String shopShortName;//企业简称或店名
    /**
     * Server-side reference to the uploaded licence image; submission is refused while it is
     * empty.
     */
    String licenseImage;//营业执照地址
    private String saleAddress;//公司地址
    /**
     * Comma-separated brand entries, each "firstId-firstName" optionally followed by
     * "-secId-secName", as built by showDealer or returned by the brand picker.
     */
    private String brandCpps;//主营品牌
    /**
     * Both stay 0.0 until a location fix, a geocode result, the map picker or a loaded dealer sets
     * them, and they are submitted as they are.
     */
    private double longitude;//地图经度
    private double latitude;//地图纬度

    private final int selectCityRequest = 3;
    private final int selectMapRequest = 4;
    private final int brandRequest = 5;
    private String cityCode;//地址cityCode
    /**
     * Also acts as a flag: while it is empty in create mode, onResume starts locating again. It
     * also scopes geocoding queries to this city.
     */
    String cityName;//城市名字
    /**
     * City id kept as a string; the city picker writes "" + int, so a missing extra gives "0".
     */
    String cityId;//地址cityId
    /**
     * Starts as a fixed default position set in onCreate. After that it is replaced by fixes or
     * changed in place by geocoding and showDealer, and its fields are what the map picker is
     * opened with.
     */
    AMapLocation location;

    /**
     * Read from the "isCreat" launch extra, defaulting to true. It picks the title, whether to
     * locate or load, and which endpoint submit uses.
     */
    private boolean isCreate = true;//决定网络请求地址
    private int dealerId;
    String rejectReason;//驳回原因

    /**
     * Brands of the existing dealer; showDealer turns them into the label and brandCpps, and edit
     * mode passes them to the brand picker.
     */
    ArrayList<BrandAndChildBranBeen> brandList = new ArrayList<>();
    /**
     * Replaced by each brand-picker result; when non-empty it is sent to the picker instead of
     * brandList.
     */
    private ArrayList<BrandAndChildBranBeen> selectedBrands = new ArrayList<>();

    /**
     * Steps run in order. Views are bound before listeners and option lists are filled before any
     * dialog can show. mapView.onCreate must receive the saved state before getMap is called, and
     * the map must exist before any location or geocode callback moves its camera.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_dealer);
        isCreate = getIntent().getBooleanExtra("isCreat", true);
        dealerId = getIntent().getIntExtra("dealerId", 0);
        // Gives location real coordinates before any fix arrives, so later reads of it have values
        // even if locating fails or never runs.
        Location defaultLocation = new Location("default");
        defaultLocation.setLatitude(30.61765267304443);
        defaultLocation.setLongitude(104.0698280952794);
        location = new AMapLocation(defaultLocation);
        if (isCreate) {
            initActionBar("创建经销商");
        } else {
            initActionBar("修改经销商");
        }
        bindViews();
        setListeners();
        initOptions();
        // app is the application object from BaseActivity; its cached location gives the first
        // city code before any fix.
        cityCode = app.location.getCityCode();
        if (!isCreate) {
            loadDealer();
        }
        //获取地图对象
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            initMap();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id that onOptionsItemSelected checks for.
        menu.add(Menu.NONE, 1, Menu.NONE, "提交审核").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            if (isCreate) {//调用网络请求地址
                submitCreate();
            } else {
                submitUpdate();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindViews() {
        mapView = (MapView) findViewById(R.id.creat_dealer_map);
        errorText = (TextView) findViewById(R.id.creat_dealer_error);
        addressEdit = (EditText) findViewById(R.id.creat_dealer_edt_company);
        markMapText = (TextView) findViewById(R.id.creat_dealer_mark_map);
        companyNameEdit = (EditText) findViewById(R.id.creat_dealer_edt_company_name);
        shopNameEdit = (EditText) findViewById(R.id.creat_dealer_edt_shop_name);

        businessLayout = (LinearLayout) findViewById(R.id.creat_dealer_business_ll);
        businessText = (TextView) findViewById(R.id.creat_dealer_business);
        businessImage = (ImageView) findViewById(R.id.creat_dealer_business_image);
        dealerTypeLayout = (LinearLayout) findViewById(R.id.creat_dealer_dealer_type_ll);
        dealerTypeText = (TextView) findViewById(R.id.creat_dealer_dealer_type);

        brandLayout = (LinearLayout) findViewById(R.id.creat_dealer_brand_ll);
        brandText = (TextView) findViewById(R.id.creat_dealer_brand);
        addressLayout = (LinearLayout) findViewById(R.id.creat_dealer_address_ll);
        addressText = (TextView) findViewById(R.id.creat_dealer_address);
    }

    /**
     * Every click listener is this activity, so all taps arrive at onClick and are told apart by
     * view id.
     */
    private void setListeners() {
        addressEdit.setOnEditorActionListener(this);
        markMapText.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        dealerTypeLayout.setOnClickListener(this);
        brandLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Lets BaseActivity handle its own views first; ids not matched below fall through with no
        // action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.creat_dealer_business_ll:
                // The layout id is passed as the dialog's resId so onItemSelected knows which menu
                // answered.
                new BottomMenuDialog(context, businessOptions, this, R.id.creat_dealer_business_ll).show();
                break;
            case R.id.creat_dealer_dealer_type_ll:
                new BottomMenuDialog(context, dealerTypeOptions, this, R.id.creat_dealer_dealer_type_ll).show();
                break;
            case R.id.creat_dealer_brand_ll:
                // Both extras use the key "beenList". When both apply, the second putExtra
                // overwrites the first, so the user's latest picks win over the loaded brands.
                Intent intent = new Intent(context, AddBrandActivity.class);
                if (!isCreate) {
                    intent.putExtra("beenList", brandList);
                }
                if (!selectedBrands.isEmpty()) {
                    intent.putExtra("beenList", selectedBrands);
                }
                startActivityForResult(intent, brandRequest);
                break;
            case R.id.creat_dealer_address_ll:
                Intent cityIntent = new Intent(context, SelectCityActivity.class);
                startActivityForResult(cityIntent, selectCityRequest);
                break;
            case R.id.creat_dealer_mark_map:
                // The label keeps this placeholder text until a location fix, the city picker or
                // showDealer sets a city, so the map picker is held back until then.
                if (addressText.getText().toString().equals("请选择地区")) {
                    showToast("请先选择地区");
                    break;
                }
                Intent mapIntent = new Intent(context, SelectMapActivity.class);
                // After onCreate this holds the default position, the latest fix, a geocoded
                // address or the loaded dealer's position.
                if (location != null) {//取最新的定位信息
                    mapIntent.putExtra("city", location.getCity());
                    mapIntent.putExtra("lat", location.getLatitude());
                    mapIntent.putExtra("lng", location.getLongitude());
                    mapIntent.putExtra("address", location.getAddress());
                } else {//否则取启动时显示的位置信息
                    mapIntent.putExtra("city", app.location.getCity());
                    mapIntent.putExtra("lat", app.location.getLatitude());
                    mapIntent.putExtra("lng", app.location.getLongitude());
                    mapIntent.putExtra("address", app.location.getAddress());
                }
                startActivityForResult(mapIntent, selectMapRequest);
                break;
        }

    }

    private void initOptions() {
        businessOptions.add("从相册上传");
        businessOptions.add("照相");
        dealerTypeOptions.add("4S店");
        dealerTypeOptions.add("汽车综合店");
    }

    /**
     * Gestures are disabled, so the map moves only through the animateCamera calls in this class.
     * geocodeSearch is created here, so geocodeAddress works only after initMap has run.
     */
    private void initMap() {
        aMap.setLocationSource(this);//设置了定位的监听

        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(false);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);//只定位一次
        aMap.getUiSettings().setZoomControlsEnabled(false);//地图放大缩小按钮
        aMap.setLocationSource(this);  // 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        // Edit mode skips locating because the position comes from the loaded dealer instead.
        if (isCreate) {//创建经销商时需要定位
            startLocation();
        }
        aMap.getUiSettings().setAllGesturesEnabled(false);//禁用一切手势
        geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    /**
     * The null guard stops a second client from being built. deactivate clears the field, so the
     * next call builds a fresh client and starts a new fix.
     */
    private void startLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(
                    AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // onPause destroys the client through deactivate. In create mode this restarts locating on
        // every resume until a fix has set cityName.
        if (isCreate && TextUtils.isEmpty(cityName)) {//onPause停止了定位，尚未定位到城市时重新定位
            startLocation();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and frees the location client while the screen is hidden.
        deactivate();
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
        // Can be null here, because onPause already destroyed the client and cleared the field.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    /**
     * On a fix with error code 0 it stores the fix, centres the map at zoom 15, copies the
     * coordinates and stops the client, so each client gives one fix. It also fills the city label
     * and asks the server for that city by name. The suffix 市 is removed first, so a city "X市" is
     * shown, looked up and stored as "X". Null fixes are ignored; other error codes are logged and
     * shown as a toast.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                this.location = amapLocation;
                LatLng latlng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));//改变地图的位置
                longitude = amapLocation.getLongitude();
                latitude = amapLocation.getLatitude();
                locationClient.stopLocation();
                cityCode = amapLocation.getCityCode();
                addressText.setTextColor(getResources().getColor(R.color.text_color));
                addressText.setText(amapLocation.getCity().replace("市", ""));
                // The server reply goes to RegionCallback, which gets this activity.
                loadCityByName(amapLocation.getCity().replace("市", ""));
                cityName = amapLocation.getCity().replace("市", "");
            } else {
                //定位失败时，输出错误码和错误信息
                LogUtils.log("my", "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo());
                showToast("定位失败");
            }
        }
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        locationClient.startLocation();
    }

    @Override
    public void deactivate() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    /**
     * The loading dialog opened here is closed in onGeocodeSearched for every result code.
     * cityName can still be null if no city is known yet.
     */
    public void geocodeAddress(String address) {
        showLoadingDialog();
        GeocodeQuery query = new GeocodeQuery(address, cityName);
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        //不需要

    }

    /**
     * Only the first match is used. It moves the camera, updates location and sets the submit
     * coordinates. The typed text, not the geocoder's formatted address, is stored as the
     * location's address.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult result, int rcode) {
        dismissLoadingDialog();
        if (rcode == 0) {//返回解析结果成功
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {

                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(address.getLatLonPoint()), 15));

                location.setCity(address.getCity());
                location.setAddress(addressEdit.getText().toString().trim());
                location.setLatitude(address.getLatLonPoint().getLatitude());
                location.setLongitude(address.getLatLonPoint().getLongitude());

                latitude = address.getLatLonPoint().getLatitude();
                longitude = address.getLatLonPoint().getLongitude();
            } else {
                showToast("对不起，没有搜索到相关数据");
            }
        } else if (rcode == 27) {
            showToast("搜索失败，请检查网络连接");
        } else if (rcode == 32) {
            showToast("KEY验证无效");
        } else {
            showToast("未知错误，请稍后重试！错误码为" + rcode);
        }

    }

    private LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean ret = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                if (!(TextUtils.isEmpty(addressEdit.getText().toString().trim()))) {
                    //点击软键盘收起
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //强制隐藏键盘
                    }
                    geocodeAddress(addressEdit.getText().toString().trim());
                    ret = true;
                    break;
                }
        }
        return ret;
    }

    /**
     * Positions follow the order of the lists filled in initOptions: dealer type 0 gives bizMode 1
     * and type 1 gives bizMode 2, while licence option 0 opens the gallery and option 1 opens the
     * camera.
     */
    @Override
    public void onItemSelected(int position, int resId) {
        switch (resId) {
            case R.id.creat_dealer_dealer_type_ll:
                switch (position) {
                    case 0:
                        dealerTypeText.setText("4S店");
                        dealerTypeText.setTextColor(getResources().getColor(R.color.text_color));
                        bizMode = 1;
                        break;
                    case 1:
                        dealerTypeText.setText("汽车综合店");
                        dealerTypeText.setTextColor(getResources().getColor(R.color.text_color));
                        bizMode = 2;
                        break;

                }
                break;
            case R.id.creat_dealer_business_ll:
                switch (position) {
                    case 0:
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
                        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(photoPickerIntent, pickImageRequest);
                        break;
                    case 1:
                        // The timestamped name is kept in the field so the capture result can
                        // rebuild the same path in tempDir.
                        imageFileName = "businessName" + System.currentTimeMillis() + ".jpg";
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(AdviserAppliction.tempDir, imageFileName)));
                        startActivityForResult(intent, captureImageRequest);
                        break;

                }
                break;
        }
    }

    /**
     * Each request code writes only its own fields. A result other than RESULT_OK leaves
     * everything unchanged, and the gallery case also requires non-null data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case pickImageRequest:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    // The picked image is decoded at reduced size to fit the screen. A compressed
                    // copy is saved under a new timestamped name in tempDir and that copy is
                    // uploaded, not the original file.
                    String path = ImageUtils.getPathFromUri(context, uri);
                    try {
                        Bitmap bitmap = ImageUtils.decodeSampledBitmap(
                                        path,
                                        ImageUtils.decodeBounds(path),
                                        app.screenWidth,
                                        app.screenHeight
                        );
                        imageFileName = "businessName" + System.currentTimeMillis() + ".jpg";
                        imagePath = AdviserAppliction.tempDir + File.separator + imageFileName;
                        ImageUtils.saveCompressedBitmap(bitmap, imagePath, imagePath, app.screenWidth, app.screenHeight);
                        uploadImage(imagePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片读取失败");
                    }
                }
                break;
            case captureImageRequest:
                if (resultCode == RESULT_OK) {
                    // Source and destination are the same path, so the compressed image replaces
                    // the full-size photo the camera wrote there.
                    imagePath = AdviserAppliction.tempDir + File.separator + imageFileName;
                    try {
                        Bitmap bitmap = ImageUtils.decodeSampledBitmap(
                                        imagePath,
                                        ImageUtils.decodeBounds(imagePath),
                                        app.screenWidth,
                                        app.screenHeight
                        );
                        ImageUtils.saveCompressedBitmap(
                                        bitmap,
                                        imagePath,
                                        imagePath,
                                        app.screenWidth,
                                        app.screenHeight
                        );
                        uploadImage(imagePath);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        showToast("图片读取失败");
                    }
                }
                break;
            case selectCityRequest:
                if (resultCode == RESULT_OK) {
                    // The picked name and id replace whatever a location fix set, and a district
                    // search for that name follows.
                    cityName = data.getStringExtra("selectCity");
                    cityId = "" + data.getIntExtra("selectCityCode", 0);
                    addressText.setText(cityName);
                    addressText.setTextColor(getResources().getColor(R.color.text_color));
                    searchDistrict(cityName);
                }
                break;
            case selectMapRequest:
                if (resultCode == RESULT_OK) {
                    // If an extra is missing, the current location's coordinates are used. Only
                    // the submit fields and the camera (zoom 16) change here; location itself is
                    // not updated.
                    latitude = data.getDoubleExtra("lat", location.getLatitude());
                    longitude = data.getDoubleExtra("lng", location.getLongitude());
                    LatLng latlng = new LatLng(latitude, longitude);
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));//改变地图的位置
                }
                break;
            case brandRequest:
                if (resultCode == RESULT_OK) {
                    // The picker returns the encoded brand string, the display label and the
                    // chosen list; all three are replaced together.
                    brandCpps = data.getStringExtra("brandMsg");
                    brandText.setText(data.getStringExtra("brand"));
                    selectedBrands = (ArrayList<BrandAndChildBranBeen>) data.getSerializableExtra("list");
                }
        }
    }


    /**
     * 异步搜索区域信息
     */
    private void searchDistrict(String keyword) {
        // Asks for a city-level district with boundary data; the asynchronous result goes to
        // DistrictSearchCallback, which gets this activity.
        DistrictSearch districtSearch = new DistrictSearch(context);
        DistrictSearchQuery query = new DistrictSearchQuery();
        query.setKeywords(keyword);
        query.setKeywordsLevel(DistrictSearchQuery.KEYWORDS_CITY);
        query.setShowBoundary(true);//是否返回边界值
        districtSearch.setQuery(query);
        districtSearch.setOnDistrictSearchListener(new DistrictSearchCallback(this));
        districtSearch.searchDistrictAnsy();
    }

    /**
     * Posts dealerId, which defaults to 0 when the extra is missing; DealerInfoCallback handles
     * the response and gets this activity.
     */
    private void loadDealer() {
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("id", dealerId);
        Http.post("http://www.server.example/aichetong-server/dealer/getbyid.x",
                params,
                new HttpResponseHandler(context, new DealerInfoCallback(this))
        );
    }

    /**
     * Shows the loading dialog and posts the city name; RegionCallback handles the reply.
     */
    private void loadCityByName(String keyword) {
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("name", keyword);
        Http.post("http://www.server.example/city/getCityByName.x",
                params,
                new HttpResponseHandler(context, new RegionCallback(this))
        );
    }

    /**
     * The text fields are read fresh on every tap, then each rule is checked in turn and the first
     * failure shows its toast and stops. For example, with an empty company name and no licence,
     * only the company-name prompt appears. Only when everything passes is the create request
     * posted, and DealerSaveCallback handles the reply.
     */
    private void submitCreate() {
        companyFullName = companyNameEdit.getText().toString().trim();
        shopShortName = shopNameEdit.getText().toString().trim();
        saleAddress = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(companyFullName)) {
            showToast("请输入公司名称");
        } else if (TextUtils.isEmpty(shopShortName)) {
            showToast("请输入公司简称或店名");
        } else if (TextUtils.isEmpty(licenseImage)) {
            showToast("请上传公司营业执照照片");
        } else if (bizMode == 0) {
            showToast("请选择车商类型");
        } else if (TextUtils.isEmpty(brandCpps)) {
            showToast("请选择主营品牌");
        } else if (TextUtils.isEmpty(cityId)) {
            showToast("请选择地区");
        } else if (TextUtils.isEmpty(saleAddress)) {
            showToast("请选择公司地址");
        } else {
            showLoadingDialog();
            CrequestParams params = new CrequestParams();
            params.put("fName", companyFullName);
            params.put("name", shopShortName);
            params.put("lImage", licenseImage);
            params.put("bmName", bizMode);
            params.put("addr", saleAddress);
            // Coordinates are sent even if still 0.0, because no rule checks them.
            params.put("lng", longitude);
            params.put("lat", latitude);
            params.put("cityId", cityId);
            params.put("dealerCpps", brandCpps);
            Http.post("http://www.server.example/aichetong-server/dealer/addDealer.x",
                    params,
                    new HttpResponseHandler(context, new DealerSaveCallback(this))
            );
        }
    }

    /**
     * Same reads, checks and parameters as submitCreate, plus the id of the loaded dealerInfo (not
     * the dealerId extra). It goes to the update endpoint with DealerSelectCallback as the
     * handler.
     */
    private void submitUpdate() {
        companyFullName = companyNameEdit.getText().toString().trim();
        shopShortName = shopNameEdit.getText().toString().trim();
        saleAddress = addressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(companyFullName)) {
            showToast("请输入公司名称");
        } else if (TextUtils.isEmpty(shopShortName)) {
            showToast("请输入公司简称或店名");
        } else if (TextUtils.isEmpty(licenseImage)) {
            showToast("请上传公司营业执照照片");
        } else if (bizMode == 0) {
            showToast("请选择车商类型");
        } else if (TextUtils.isEmpty(brandCpps)) {
            showToast("请选择主营品牌");
        } else if (TextUtils.isEmpty(cityId)) {
            showToast("请选择地区");
        } else if (TextUtils.isEmpty(saleAddress)) {
            showToast("请选择公司地址");
        } else {
            showLoadingDialog();
            CrequestParams params = new CrequestParams();
            params.put("fName", companyFullName);
            params.put("name", shopShortName);
            params.put("lImage", licenseImage);
            params.put("bmName", bizMode);
            params.put("addr", saleAddress);
            params.put("lng", longitude);
            params.put("lat", latitude);
            params.put("cityId", cityId);
            params.put("dealerCpps", brandCpps);
            params.put("id", dealerInfo.id);
            Http.post("http://www.server.example/aichetong-server/dealer/updateDealer.x",
                    params,
                    new HttpResponseHandler(context, new DealerSelectCallback(this))
            );
        }
    }

    /**
     * Sends the file as the multipart field "image"; LicenseUploadCallback handles the reply and
     * gets this activity.
     */
    private void uploadImage(String filePath) {
        CrequestParams params = new CrequestParams();
        File file = new File(filePath);
        try {
            params.put("image",
                            file,
                            "application/octet-stream"
            );
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Http.post("http://www.server.example/aichetong-server/ams/uploadImage.x",
                params,
                new HttpResponseHandler(context, new LicenseUploadCallback(this))
        );
    }

    /**
     * Fills the form from dealerInfo and brandList, then copies the same values into the state
     * fields. An edit submitted without changes therefore resends the stored data and passes the
     * checks.
     */
    final void showDealer() {
        //驳回原因
        if (!TextUtils.isEmpty(rejectReason)) {
            // The error line is filled only when a reject reason exists; otherwise the layout's
            // text stays.
            errorText.setText("未通过审核原因：\n" + rejectReason);
        }
        companyNameEdit.setText(dealerInfo.full_name);
        shopNameEdit.setText(dealerInfo.name);
        businessText.setVisibility(View.INVISIBLE);
        businessImage.setVisibility(View.VISIBLE);
        ImageLoader.display(businessImage, dealerInfo.license_image);
        // Values 1 and 2 mirror the dealer-type options; any other value leaves the label as it
        // was.
        switch (dealerInfo.bizmode_name) {
            case 1:
                dealerTypeText.setText("4S店");
                break;
            case 2:
                dealerTypeText.setText("汽车综合店");
                break;
        }
        addressText.setText(dealerInfo.city_name);
        addressEdit.setText(dealerInfo.sale_address);
        StringBuffer buffer = new StringBuffer();
        StringBuffer brands = new StringBuffer();
        List<BrandAndChildBranBeen> mainTemp = new ArrayList<>();
        // Collects each distinct first-level brand name once, using a linear search of mainTemp.
        // For A/a1, A/a2 and B the buffer becomes "A、B、".
        for (BrandAndChildBranBeen been : brandList) {
            boolean added = false;
            for (int j = 0; j < mainTemp.size(); j++) {
                if (been.first_cpp_name.equals(mainTemp.get(j).first_cpp_name)) {//主品牌一致
                    added = true;
                }
            }
            if (!added) {//主品牌不一致，添加进List
                buffer.append(been.first_cpp_name + "、");
                mainTemp.add(been);
            }
        }
        // Encodes each entry, adding the second-level part only when it has a name. For (3,A,7,a1)
        // and (5,B) the result is "3-A-7-a1,5-B," before the trailing comma is cut at the end.
        for (BrandAndChildBranBeen been : brandList) {
            brands.append(been.first_cpp_id);
            brands.append("-");
            brands.append(been.first_cpp_name);
            if (!TextUtils.isEmpty(been.sec_cpp_name)) {
                brands.append("-");
                brands.append(been.sec_cpp_id);
                brands.append("-");
                brands.append(been.sec_cpp_name);
            }
            brands.append(",");
        }
        // Drops the trailing separator. brandList must hold at least one entry, because an empty
        // buffer makes substring(0, -1) throw StringIndexOutOfBoundsException.
        String result = buffer.toString().substring(0, buffer.toString().length() - 1);
        brandText.setText(result);
        LatLng latlng = new LatLng(dealerInfo.map_lat, dealerInfo.map_lng);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));//改变地图的位置

        // Changing location in place means the map picker later opens at the saved position.
        location.setCity(dealerInfo.city_name);
        location.setAddress(dealerInfo.sale_address);
        location.setLatitude(dealerInfo.map_lat);
        location.setLongitude(dealerInfo.map_lng);

        // These are the fields the submit checks read, so setting them here lets an unchanged form
        // pass validation.
        licenseImage = dealerInfo.license_image;
        bizMode = dealerInfo.bizmode_name;
        cityId = "" + dealerInfo.city_id;
        longitude = dealerInfo.map_lng;
        latitude = dealerInfo.map_lat;
        brandCpps = brands.toString().substring(0, brands.toString().length() - 1);
    }
}
