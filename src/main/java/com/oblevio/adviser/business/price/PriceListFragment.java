/*
 * Shows a pricing screen with a brand list, a car-detail list for the selected brand, and a header
 * with that brand's name and commission. Creating the view binds the widgets, builds adapters over
 * the vehicles and carDetails lists, then posts for the brand list. VehicleListCallback fills that
 * list, selects the first brand and loads its details through CarDetailCallback. Clicking a detail
 * opens an OfferDialog; its submission is posted and handled by OfferSubmitCallback, which reloads
 * the details. The package-private fields are the state these callbacks read and write.
 */
package com.oblevio.adviser.business.price;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.adapter.PriceCarDetailAdapter;
import com.oblevio.adviser.adapter.VehiclesListAdapter;
import com.oblevio.adviser.base.BaseV4Fragment;
import com.oblevio.adviser.dialog.OfferDialog;
import com.oblevio.adviser.entity.PriceCarDetailBeen;
import com.oblevio.adviser.entity.PriceVehiclesBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class PriceListFragment extends BaseV4Fragment implements OfferDialog.OnOfferListener,
		PriceCarDetailAdapter.OnCarDetailClickListener {

	private ListView vehiclesListView;

	ListView carDetailListView;
	TextView brandText;
	TextView moneyText;
	TextView emptyHintText;

	/**
	 * Passed to the adapters in onCreateView. The callbacks clear and refill these lists in place
	 * and then call notifyDataSetChanged, rather than assigning new lists.
	 */
	List<PriceVehiclesBeen> vehicles = new ArrayList<>();
	List<PriceCarDetailBeen> carDetails = new ArrayList<>();
	VehiclesListAdapter vehiclesAdapter;
	PriceCarDetailAdapter carDetailAdapter;

	String selectedBrandName;
	/**
	 * Index into vehicles of the current brand; OfferSubmitCallback uses it to find the brand
	 * whose no_quo it decrements.
	 */
	int selectedPosition;

	/**
	 * Id of the current brand, sent as cppdId when details are reloaded after an offer.
	 */
	int selectedCarId;

	OfferDialog offerDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_price_list, container, false);
		bindViews(root);
		bindListeners();
		vehiclesAdapter = new VehiclesListAdapter(context, vehicles);
		vehiclesListView.setAdapter(vehiclesAdapter);

		carDetailAdapter = new PriceCarDetailAdapter(context, carDetails, this);
		carDetailListView.setAdapter(carDetailAdapter);

		// Runs after both adapters are set, because its callback notifies vehiclesAdapter.
		loadBrandDetail();
		return root;
	}

	private void bindViews(View view) {
		carDetailListView = (ListView) view.findViewById(R.id.price_car_detail_listview);
		vehiclesListView = (ListView) view.findViewById(R.id.price_vehicles_listview);
		brandText = (TextView) view.findViewById(R.id.price_car_detail_head_brand);
		moneyText = (TextView) view.findViewById(R.id.price_car_detail_head_money);
		emptyHintText = (TextView) view.findViewById(R.id.price_car_detail_defult);
	}

	private void bindListeners() {
		vehiclesListView.setOnItemClickListener(this);
		carDetailListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.price_vehicles_listview:
			// The loop only acts when i equals position. Clicking the brand that is already
			// highlighted returns early and skips the reload; any other click moves the adapter's
			// highlight.
			for (int i = 0; i < vehiclesAdapter.getCount(); i++) {
				if (i == position) {
					if (vehiclesAdapter.selectedPosition == position) {
						return;
					} else {
						vehiclesAdapter.setSelectedPosition(position);
					}
				}
			}
			selectedBrandName = vehicles.get(position).alias_name;
			brandText.setText(vehicles.get(position).alias_name);
			moneyText.setText("佣金 ¥" + vehicles.get(position).commission);
			selectedCarId = vehicles.get(position).id;
			loadCarDetail(selectedCarId);
			selectedPosition = position;
			break;
		}
	}

	private void loadBrandDetail() {
		showLoadingDialog();
		CrequestParams params = new CrequestParams();
		params.put("dcid", app.utils.getUserInfo().id);
		Http.post("http://www.adviser-api.example/aichetong-server/offer/getPinPaiDetail.x", params,
				new HttpResponseHandler(context, new VehicleListCallback(this)));
	}

	/**
	 * Posts cppdId, a brand id taken from vehicles, together with the user's dcid;
	 * CarDetailCallback then replaces carDetails. Called on brand clicks, on first-brand selection
	 * and after each offer.
	 */
	final void loadCarDetail(int carId) {
		CrequestParams params = new CrequestParams();
		int dcid = app.utils.getUserInfo().id;
		params.put("cppdId", carId);
		params.put("dcid", dcid);
		Http.post("http://www.adviser-api.example/aichetong-server/offer/getCarDetail.x", params,
				new HttpResponseHandler(context, new CarDetailCallback(this)));
	}

	@Override
	public void onCarDetailClick(int position) {
		PriceCarDetailBeen carDetail = carDetails.get(position);
		// Kept in offerDialog so that OfferSubmitCallback can dismiss it when the reply arrives.
		offerDialog = new OfferDialog(context, selectedBrandName, carDetail.nian_xian + "款 " + carDetail.pinpai_desc,
				carDetail.id, carDetail.offer, carDetail.gift, this);
		offerDialog.show();
	}

	@Override
	public void onOffer(final int carDetailId, String offer, String gift) {
		CrequestParams params = new CrequestParams();
		params.put("car_detail_id", carDetailId);
		params.put("offer", offer);
		params.put("gift", gift);

		Http.post("http://www.adviser-api.example/aichetong-server/offer/updateOfferInfo.x", params,
				new HttpResponseHandler(context, new OfferSubmitCallback(this)));
	}
}
