/*
 * Searches POIs by keyword within the city passed in the intent and returns the tapped result's
 * coordinate as "lat" and "lng" with RESULT_OK. The keyboard's search action starts a fresh query
 * at page 0. Pulling up loads the next page of the same query, and onPoiSearched replaces or
 * appends rows depending on clearOnNextResult. canLoad allows only one page request from load-more
 * to be pending. The cancel button finishes without a result.
 */
package com.oblevio.adviser.business.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
 * 按关键字搜索坐标结果列表
 *
 */
public class SelectMapResultListActivity extends BaseActivity implements TextWatcher, TextView.OnEditorActionListener,
        PoiSearch.OnPoiSearchListener, XListView.XListViewListener {
    private String city;
    /**
     * Zero-based page of the current query; onPoiSearched steps it back when a next-page request
     * fails.
     */
    private int pageNum = 0;
    private PoiResult poiResult; // poi返回的结果
    private PoiSearch.Query poiQuery;
    private PoiSearch poiSearch;
    private List<PoiItem> poiItems;// poi数据
    private PoiListAdapter adapter;
    private XListView listView;
    private List<PoiItem> items = new ArrayList<PoiItem>();

    private EditText searchInput;
    private ImageView clearButton;
    private TextView cancelButton;

    /**
     * False while a load-more request is pending; onPoiSearched sets it back to true on every
     * result code.
     */
    private boolean canLoad = true;
    /**
     * True for a new keyword search and false for load-more. It decides replace or append, and
     * whether a failed request rolls back pageNum.
     */
    private boolean clearOnNextResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_map_result_list);
        // The action bar is hidden; the search input and the cancel button come from this layout.
        actionBar.hide();
        city = getIntent().getStringExtra("city");
        initViews();
        bindListeners();
        adapter = new PoiListAdapter(context, items);
        listView.setAdapter(adapter);
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.select_map_result_edt_search);
        clearButton = (ImageView) findViewById(R.id.select_map_result_delete);
        cancelButton = (TextView) findViewById(R.id.select_map_result_cancel);
        listView = (XListView) findViewById(R.id.select_map_result_listview);
    }

    private void bindListeners() {
        searchInput.setOnEditorActionListener(this);
        searchInput.addTextChangedListener(this);
        clearButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // Load-more stays off until a search returns POIs.
        listView.setPullLoadEnable(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_map_result_delete:
                // Clearing the text also hides the clear button, through onTextChanged.
                searchInput.setText("");
                break;
            case R.id.select_map_result_cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only the search action with non-blank text is consumed. Other actions and blank input
        // return false and keep the editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden first, using the window token of the view that fired the
                // action.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                }
                searchKeyword(searchInput.getText().toString().trim());
                return true;
            }
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear button shows only while the trimmed text is non-empty, so spaces alone keep it
        // hidden.
        if (searchInput.getText().toString().trim().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 关键字搜索
     */
    protected void searchKeyword(String keyword) {
        // Each keyword gets a new Query and PoiSearch at page 0 with 20 per page, and
        // clearOnNextResult makes its first result replace the list.
        showLoadingDialog();
        pageNum = 0;
        clearOnNextResult = true;
        poiQuery = new PoiSearch.Query(keyword, "", city);
        poiQuery.setPageSize(20);
        poiQuery.setPageNum(pageNum);
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 出现下一页
     */
    public void loadNextPage() {
        if (poiQuery != null && poiSearch != null && poiResult != null) {
            // Pages are zero-based: with getPageCount 2, page 1 is the last one fetched, after
            // which load-more is switched off.
            if (poiResult.getPageCount() - 1 > pageNum) {
                pageNum++;
                poiQuery.setPageNum(pageNum);
                poiSearch.searchPOIAsyn();
            } else {
                listView.setPullLoadEnable(false);
                Toast.makeText(SelectMapResultListActivity.this,
                        "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * POI信息查询回调方法
     */
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The loading dialog is closed for every result, including next pages, which never opened
        // it.
        dismissLoadingDialog();
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                // Results whose query does not equal poiQuery are ignored, but canLoad is still
                // reset below.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得poiitem数据，页数从数字0开始

                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    // A new keyword replaces the rows, also when it finds none; a next page is appended.
                    if (clearOnNextResult) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Rows are added only for a page with POIs. Suggested cities alone leave the
                    // list as the clear step left it, with no toast.
                    if (poiItems != null && poiItems.size() > 0) {
                        items.addAll(poiItems);
                        adapter.notifyDataSetChanged();
                        // Load-more is enabled after any page with POIs, until loadNextPage
                        // reaches the last page.
                        listView.setPullLoadEnable(true);
                    } else if (suggestionCities != null
                            && suggestionCities.size() > 0) {
                    } else {
                        listView.setPullLoadEnable(false);
                        Toast.makeText(SelectMapResultListActivity.this,
                                "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                Toast.makeText(SelectMapResultListActivity.this,
                        "对不起，没有搜索到相关数据！", Toast.LENGTH_LONG).show();
            }
        } else if (rCode == 27) {
            Toast.makeText(SelectMapResultListActivity.this,
                    "搜索失败,请检查网络连接！", Toast.LENGTH_LONG).show();
        } else if (rCode == 32) {
            Toast.makeText(SelectMapResultListActivity.this, "key验证无效！",
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(SelectMapResultListActivity.this,
                    "未知错误，请稍后重试!错误码为", Toast.LENGTH_LONG).show();
        }
        // A next page that failed is asked for again by the next load-more.
        if (rCode != 0 && !clearOnNextResult) {
            pageNum--;
        }
        // canLoad is reset on every result so the next pull-up can request a page.
        canLoad = true;
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // A pull-up while a page is pending is ignored, but the footer is still stopped.
        if (canLoad) {
            clearOnNextResult = false;
            canLoad = false;
            loadNextPage();
        }
        listView.stopLoadMore();// 关闭加载更多数据
    }

    /**
     * 点击列表某一个数据
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and the others map to items at position - 1, so position 1 returns
        // the first POI.
        if (position > 0) {
            Intent intent = new Intent();
            intent.putExtra("lat", items.get(position - 1).getLatLonPoint().getLatitude());
            intent.putExtra("lng", items.get(position - 1).getLatLonPoint().getLongitude());
            // SelectMapActivity reads these under request code 1 and re-centres its map on them.
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
