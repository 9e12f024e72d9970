/*
 * Lists customer price inquiries ten per page and lets the user quote a price on one. loadRecords
 * posts the page number, and InquiryListCallback fills the shared inquiries list and total, which
 * onRefresh and onLoadMore read. The refresh flag decides whether the list is replaced or
 * extended. onActionClick opens a CustomerInquiryDialog for a row, its confirmation goes to
 * submitOffer, and OfferCallback then writes the quoted value back into that row by position.
 */
package com.oblevio.adviser.business.news;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.CustomerInquiryAdapter;
import com.oblevio.adviser.base.BaseActivity;
import com.oblevio.adviser.dialog.CustomerInquiryDialog;
import com.oblevio.adviser.entity.CustomerInquiryBeen;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;
import com.oblevio.adviser.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class CustomerInquiryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        CustomerInquiryDialog.OnInquiryConfirmListener, CustomerInquiryAdapter.InquiryActionListener, XListView.XListViewListener {

    SwipeRefreshLayout refreshLayout;
    XListView listView;

    List<CustomerInquiryBeen> inquiries = new ArrayList<>();
    CustomerInquiryAdapter adapter;

    private UserBeen user;

    /**
     * page is 1-based and is the last page requested; total is the server's record count, set by
     * each successful load.
     */
    int page = 1;
    int total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_inquiry);
        initActionBar("客户询价");
        user = utils.getUserInfo();
        bindViews();
        setupListeners();
        adapter = new CustomerInquiryAdapter(context, inquiries, this);
        listView.setAdapter(adapter);
        loadRecords(true);
    }

    private void bindViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.customer_inquiry_refresh);
        listView = (XListView) findViewById(R.id.customer_inquiry_listview);
    }

    private void setupListeners() {
        refreshLayout.setColorScheme(R.color.blue, R.color.blue, R.color.blue, R.color.blue);
        refreshLayout.setOnRefreshListener(this);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        // Load-more stays off until a load shows more pages exist; pull-to-refresh is handled by
        // the SwipeRefreshLayout instead of the list.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
    }

    @Override
    public void onRefresh() {
        // Back to the first page; the callback clears the old rows only when this load succeeds.
        page = 1;
        loadRecords(true);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page only while records remain. With page 2 and total 25, 20 < 25, so
        // page 3 is requested; with total 20 nothing happens. page is raised before the request
        // and lowered again by the callback if it fails.
        if (page * 10 < total) {
            page++;
            loadRecords(false);
        }
    }

    private void loadRecords(boolean refresh) {

        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("dcid", utils.getUserInfo().id);
        params.put("page", page);
        params.put("size", 10);

        Http.post("http://www.service.example/app-server/offer/getRecordInfo.x", params,
                new HttpResponseHandler(context,
                        new InquiryListCallback(this, refresh)));
    }

    @Override
    public void onActionClick(int position, int serialId) {
        CustomerInquiryBeen inquiry = inquiries.get(position);
        CustomerInquiryDialog dialog = new CustomerInquiryDialog(context, inquiry.cpp_detail_name,
                inquiry.car_detail_id, inquiry.id, serialId, inquiry.jia_ge, position, this);
        dialog.show();
    }

    @Override
    public void onConfirm(int inquiriesId, String offer, int price, int position, int carId) {
        submitOffer(inquiriesId, offer, price, position, carId);
    }

    /**
     * position is carried to OfferCallback so the matching row is updated when the server accepts
     * the quote. offer is sent as a request field and is also the value written back into the row.
     */
    private void submitOffer(int id, String offer, int price, final int position, int carId) {

        showLoadingDialog();
        CrequestParams params = new CrequestParams();
        params.put("id", id);
        params.put("name", user.name);
        params.put("phone", user.phone);
        params.put("image", user.image);
        params.put("jiage", price);
        params.put("offer", offer);
        params.put("car_detail_id", carId);

        Http.post("http://www.service.example/app-server/offer/conOffer.x", params,
                new HttpResponseHandler(context,
                        new OfferCallback(this, position, offer)));

    }
}
