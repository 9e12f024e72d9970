/*
 * Lists reviews of the current user in pages of 10, fetched from getConReviewsByDcid.x with the
 * user's id as dcid. onCreate wires the swipe-refresh layout and the list, attaches an adapter
 * over the shared assessList, and loads page 1 as a refresh. AssessListCallback receives each
 * response together with whether it was a refresh. pageNo is the page last requested, and
 * totalCount is what the paging check compares against.
 */
package com.oblevio.adviser.business.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.AssessAdapter;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.entity.AssessBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class AssessListActivity extends BaseActivity
        implements SwipeRefreshLayout.OnRefreshListener, XListView.XListViewListener {

    SwipeRefreshLayout refreshLayout;
    XListView listView;
    int pageNo = 1;
    AssessAdapter adapter;
    List<AssessBeen> assessList = new ArrayList<>();
    int totalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_list);
        initViews();
        initListeners();
        adapter = new AssessAdapter(context, assessList);
        listView.setAdapter(adapter);
        initActionBar("对我的评价");
        loadAssessList(true);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.assess_list_refresh);
        listView = (XListView) findViewById(R.id.assess_list_listview);
    }

    private void initListeners() {
        refreshLayout.setColorScheme(R.color.blue, R.color.blue, R.color.blue, R.color.blue);
        refreshLayout.setOnRefreshListener(this);
        listView.setXListViewListener(this);
        // Both XListView pull gestures start disabled; refreshing goes through the surrounding
        // SwipeRefreshLayout, which resets pageNo to 1 in onRefresh.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        loadAssessList(true);
    }

    @Override
    public void onLoadMore() {
        // Requests another page only while the pages already requested hold fewer items than
        // totalCount. With totalCount 25, on page 2 the check is 20 < 25, so page 3 is requested;
        // on page 3 it is 30 < 25, and loading stops.
        if (pageNo * 10 < totalCount) {
            pageNo++;
            loadAssessList(false);
        }
    }

    private void loadAssessList(boolean isRefresh) {
        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("dcid", utils.getUserInfo().id);
        // pageSize must stay equal to the 10 used in onLoadMore's check, or paging stops early or
        // requests empty pages.
        params.put("page", pageNo);
        params.put("pageSize", 10);
        Http.getWithParams("http://www.adviser.example/aichetong-server/ams/getConReviewsByDcid.x", params,
                new HttpResponseHandler(context, new AssessListCallback(this, isRefresh)));
    }
}
