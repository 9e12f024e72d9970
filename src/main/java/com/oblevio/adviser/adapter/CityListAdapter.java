/*
 * Feeds a city picker list with pinned section headers and delegates all position-to-section
 * mapping to a PinnedSectionAdapter indexer. Each row shows a city name, a location icon on row 0
 * only, a check icon on the row whose position equals the int stored under "click" in SharedPrefs,
 * and an inline header on the first row of its section. onScroll forwards the first visible row to
 * a PinnedHeaderListView. getPinnedHeaderState and configurePinnedHeader derive the floating
 * header's state and title from the same indexer.
 */
package com.oblevio.adviser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.util.SharedPrefs;
import com.oblevio.adviser.view.pinnedheaderlistview.PinnedHeaderListView;
import com.oblevio.adviser.view.pinnedheaderlistview.PinnedSectionAdapter;

import java.util.List;

public class CityListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer,
		PinnedHeaderListView.PinnedHeaderProvider {

	private List<String> cityNames;
	/**
	 * Read by list position in getView, not by section index, so it needs an entry at the position
	 * of every row that starts a section.
	 */
	private List<String> sections;
	private PinnedSectionAdapter indexer;
	private LayoutInflater inflater;
	private SharedPrefs cityCache = SharedPrefs.getInstance();

	/**
	 * Constructor
	 * 
	 * @param sections
	 *            Sections title.
	 * @param indexer
	 *            pattern.
	 * @param context
	 *            current context.
	 */
	public CityListAdapter(List<String> cityNames, PinnedSectionAdapter indexer, Context context,
			List<String> sections) {
		inflater = LayoutInflater.from(context);
		this.cityNames = cityNames;
		this.sections = sections;
		this.indexer = indexer;

		// Must run before the first getView, which reads the selected row from this store.
		cityCache.init(context);

	}

	@Override
	public int getCount() {
		return cityNames.size();
	}

	@Override
	public Object getItem(int position) {
		return cityNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class CityItemHolder {
		public LinearLayout header;
		public TextView headerText;
		public TextView contentText;
		public ImageView locationIcon;
		public ImageView selectedIcon;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityItemHolder itemHolder;
		if (convertView == null) {
			itemHolder = new CityItemHolder();
			convertView = inflater.inflate(R.layout.fragment_self_cityselect_listview_item, null);

			itemHolder.header = (LinearLayout) convertView
					.findViewById(R.id.cityselect_list_item_header);
			itemHolder.headerText = (TextView) convertView
					.findViewById(R.id.cityselect_list_item_header_text);
			itemHolder.contentText = (TextView) convertView
					.findViewById(R.id.cityselect_list_item_content_text);
			itemHolder.locationIcon = (ImageView) convertView
					.findViewById(R.id.cityselect_location);
			itemHolder.selectedIcon = (ImageView) convertView.findViewById(R.id.selecte_img);

			convertView.setTag(itemHolder);
		} else {
			itemHolder = (CityItemHolder) convertView.getTag();
		}

		// The stored value is compared with list positions, so it marks the intended city only
		// while cityNames keeps the same order.
		if (cityCache.getInt("click") == position) {
			itemHolder.selectedIcon.setVisibility(View.VISIBLE);
		} else {
			itemHolder.selectedIcon.setVisibility(View.GONE);
		}

		if (position == 0) {
			itemHolder.locationIcon.setVisibility(View.VISIBLE);
		} else {
			itemHolder.locationIcon.setVisibility(View.GONE);
		}

		int section = indexer.getSectionForPosition(position);

		// The indexer's first position for this row's section equals the row only on a section's
		// first row, so only that row shows the header. Its text comes from sections at the same
		// position.
		if (indexer.getPositionForSection(section) == position) {
			itemHolder.header.setVisibility(View.VISIBLE);
			itemHolder.headerText.setText(sections.get(position));
		} else {
			itemHolder.header.setVisibility(View.GONE);
		}

		itemHolder.contentText.setText(cityNames.get(position));

		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (absListView instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) absListView).updatePinnedHeader(firstVisibleItem);
		}
	}

	private int lastPinnedPosition = -1;

	// 返回值：0 不显示，1 显示，2 被推上
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || lastPinnedPosition != -1 && lastPinnedPosition == position) {
			// No pinned header for a negative position or the last pinned position.
			return 0;
		}

		lastPinnedPosition = -1;

		// Sectioning
		int realPosition = position;
		int section = indexer.getSectionForPosition(realPosition);
		// Looks up where the following section starts. Example: section 0 covers rows 0 to 2 and
		// section 1 starts at row 3. For row 2, 2 == 3 - 1 gives state 2, so the header is pushed
		// up; rows 0 and 1 give 1. A result of -1 never yields state 2.
		int nextSectionPosition = indexer.getPositionForSection(section + 1);

		if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View headerView, int position, int alpha) {
		int section = indexer.getSectionForPosition(position);
		// The title comes from the indexer's own sections array, cast to String, not from the
		// sections list that getView uses.
		String title = (String) indexer.getSections()[section];
		((TextView) headerView.findViewById(R.id.self_setting_list_header)).setText(title);
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Both SectionIndexer lookups delegate to the indexer, so callers see the same mapping as
		// the pinned header.
		return indexer.getPositionForSection(sectionIndex);
	}

	@Override
	public int getSectionForPosition(int position) {
		return indexer.getSectionForPosition(position);
	}

}
