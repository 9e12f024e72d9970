/*
 * Feeds a pinned-header list of car brands: list position 0 is one row holding a grid of hot
 * brands, and each later position p shows brands[p - 1]. Brands are grouped by the upper-cased
 * first character of their letter, and that character's code doubles as the section number used by
 * getSectionForPosition and getPositionForSection. getView shows an inline initial header on the
 * first brand of each group. onScroll forwards the first visible row to PinnedHeaderListView, and
 * getPinnedHeaderState and configurePinnedHeader supply the floating header's state and text. Taps
 * inside the hot grid reach the caller through BrandSelectListener.
 */
package com.oblevio.adviser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.entity.AllBrandBeen;
import com.oblevio.adviser.entity.HotBrandBeen;
import com.oblevio.adviser.view.image.ImageLoader;
import com.oblevio.adviser.view.pinnedheaderlistview.PinnedHeaderListView;

import java.util.List;
import java.util.Locale;

/**
 * 品牌列表Adapter
 */
public class BrandListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer,
        PinnedHeaderListView.PinnedHeaderProvider {

    private Context context;
    private List<AllBrandBeen> brands;
    private List<HotBrandBeen> hotBrands;
    private final int TYPE_HOT = 0;
    private final int TYPE_BRAND = 1;
    private final int TYPE_SPARE = 2;
    // 列表顶部热门项占用的位置数
    private int sectionOffset = 1;

    /**
     * Package-private so BrandGridItemClickListener can call it; it receives hot-grid positions,
     * which index hotBrands rather than brands.
     */
    BrandSelectListener listener;

    public interface BrandSelectListener { // 热门品牌点击回调函数
        void onBrandSelected(int position);
    }

    public BrandListAdapter(Context context, List<AllBrandBeen> brands, List<HotBrandBeen> hotBrands,
                            BrandSelectListener listener) {
        this.context = context;
        this.brands = brands;
        this.hotBrands = hotBrands;
        this.listener = listener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        // One extra row for the hot grid at position 0; brands must not be null.
        return brands.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only these two types are ever returned, which matches getViewTypeCount.
        return position == 0 ? TYPE_HOT : TYPE_BRAND;
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);
        BaseHolder mBaseHolder = null;

        // A holder is created once per inflated row and kept as the view tag; ListView recycles
        // views by item type, so the switch on viewType below casts to the matching holder.
        if (view == null) {
            switch (type) {
            case TYPE_HOT:
                view = LayoutInflater.from(context).inflate(R.layout.selectvehicle_listview_hot_item, parent, false);
                HotHeaderHolder mHotHolder = new HotHeaderHolder();
                mHotHolder.hotGrid = (GridView) view.findViewById(R.id.list_item_hot_grid);
                mHotHolder.hotHeader = (LinearLayout) view.findViewById(R.id.list_item_hot_header);
                mHotHolder.hotHeaderText = (TextView) view.findViewById(R.id.list_item_hot_header_text);
                mHotHolder.viewType = TYPE_HOT;

                mBaseHolder = mHotHolder;
                break;
            case TYPE_BRAND:
                view = LayoutInflater.from(context).inflate(R.layout.selectvehicle_listview_item, parent, false);
                BrandItemHolder mBrandHolder = new BrandItemHolder();
                mBrandHolder.header = (LinearLayout) view.findViewById(R.id.list_item_header);
                mBrandHolder.headerText = (TextView) view.findViewById(R.id.list_item_header_text);
                mBrandHolder.contentText = (TextView) view.findViewById(R.id.list_item_content_text);
                mBrandHolder.logo = (ImageView) view.findViewById(R.id.list_item_content_logo);
                mBrandHolder.viewType = TYPE_BRAND;

                mBaseHolder = mBrandHolder;
                break;
            }
            view.setTag(mBaseHolder);

        } else {
            mBaseHolder = (BaseHolder) view.getTag();
        }

        switch (mBaseHolder.viewType) {
        case TYPE_HOT:
            final HotHeaderHolder mHotHolder = (HotHeaderHolder) mBaseHolder;
            // A new grid adapter and click listener are built on every bind of the hot row, so the
            // grid always reflects the current hotBrands list.
            HotBrandGridAdapter mAdapter = new HotBrandGridAdapter(context, hotBrands);
            mHotHolder.hotGrid.setAdapter(mAdapter);
            mHotHolder.hotGrid.setOnItemClickListener(new BrandGridItemClickListener(this));

            if (position == 0) {
                mHotHolder.hotHeader.setVisibility(View.VISIBLE);
                mHotHolder.hotHeaderText.setText("热门");
            } else {
                mHotHolder.hotHeader.setVisibility(View.GONE);
            }
            break;
        case TYPE_BRAND:
            BrandItemHolder mBrandHolder = (BrandItemHolder) mBaseHolder;
            // Brand rows never sit at position 0, so this check holds for them and keeps the
            // brands index position - 1 from going negative.
            if (position >= sectionOffset) {
                // Example: letters a, b, b fill positions 1 to 3. For position 3 the section is
                // 'B' (66), and the first brand with 'B' is at index 1. Because 3 - 1 = 2 is not
                // 1, the header is hidden. Position 2 gives 1 and shows B.
                int section = getSectionForPosition(position);
                if (getPositionForSection(section) == (position - sectionOffset)) { // 每个分组的第一个显示字母
                    mBrandHolder.header.setVisibility(View.VISIBLE);
                    // Each letter must be non-empty because charAt(0) is read; Locale.CHINA fixes
                    // the case mapping whatever the device locale.
                    mBrandHolder.headerText.setText("" + brands.get(position - sectionOffset).getLetter().toUpperCase(Locale.CHINA).charAt(0));
                } else {
                    mBrandHolder.header.setVisibility(View.GONE); // 否则不显示
                }

                AllBrandBeen mEntity = brands.get(position - sectionOffset);
                mBrandHolder.contentText.setText(mEntity.name);
                // The logo URL is the brand's image prefix followed by id/id_2.png, e.g. prefix +
                // 12/12_2.png for id 12.
                ImageLoader.display(mBrandHolder.logo, mEntity.image + mEntity.id + "/" + mEntity.id + "_2.png");
            }
            break;
        }
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans brands in order and returns the brands index, not the list position, of the first
        // brand whose upper-cased initial equals sectionIndex, or -1 if none matches. The bound
        // getCount() - sectionOffset equals brands.size(). Every call from getView or
        // getPinnedHeaderState repeats this linear scan.
        for (int i = 0; i < getCount() - sectionOffset; i++) {
            String searchName = brands.get(i).getLetter();
            if (searchName.toUpperCase(Locale.CHINA).charAt(0) == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the initial's char code as the section, e.g. 'A' gives 65, so section numbers
        // are neither 0-based nor contiguous. Position 0 would read brands[-1] and throw, so
        // callers pass positions of 1 or more.
        String searchName = brands.get(position - sectionOffset).getLetter();
        return searchName.toUpperCase(Locale.CHINA).charAt(0);
    }

    /** HOTHeader 资源 */
    private static class HotHeaderHolder extends BaseHolder {
        private LinearLayout hotHeader;
        private TextView hotHeaderText;
        private GridView hotGrid;
    }

    /** BrandItem 资源 */
    private static class BrandItemHolder extends BaseHolder {
        private LinearLayout header;
        private TextView headerText;

        private TextView contentText;
        private ImageView logo;
    }

    /** BaseHolder 资源 */
    public static class BaseHolder {
        int viewType;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a PinnedHeaderListView is updated; any other list ignores the event.
        if (absListView instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) absListView).updatePinnedHeader(firstVisibleItem);
        }
    }

    private int lastPinnedPosition = -1;

    // 返回值：0 不显示，1 显示，2 被推上
    @Override
    public int getPinnedHeaderState(int position) {
        // lastPinnedPosition is only ever assigned -1 in this class, so in practice this test is
        // just position < 0.
        if (position < 0 || lastPinnedPosition != -1 && lastPinnedPosition == position) {
            // No pinned header for a negative position or the last pinned position.
            return 0;
        }
        lastPinnedPosition = -1;

        // With zero or one brand there is no following group to push the header up, so it is
        // simply shown.
        if (brands.size() <= 1) {
            return 1;
        } else if (position >= sectionOffset && position + 1 < getCount()) { // Sectioning
            // Reads the brand of the next row, position + 1. The result is a brands index, not a
            // list position.
            int section = getSectionForPosition(position + 1);
            // Example: letters a, a, b fill positions 1 to 3. At position 2 the next row's initial
            // 'B' is first found at brands index 2, and 2 == 2 + 1 - 1 gives state 2. At position
            // 1 the next initial 'A' is at index 0, so the state stays 1.
            int nextSectionPosition = getPositionForSection(section);

            // State 2 (pushed up) is returned only when the next row is the first of its initial,
            // at list position nextSectionPosition + sectionOffset; -1 means no brand has the initial.
            if (nextSectionPosition != -1 && position == nextSectionPosition + sectionOffset - 1) {
                return 2;
            }
        }

        // Reached for the hot row at position 0, for the last row, and for any row whose next row
        // continues the same group.
        return 1;
    }

    @Override
    public void configurePinnedHeader(View headerView, int position, int alpha) {
        // With an empty brands list the header text is left as it was. Otherwise position 0 shows
        // the hot label and position p shows the initial of brands[p - 1].
        if (brands.size() > 0) {
            if (position >= 1) {
                TextView headerTextView = (TextView) headerView.findViewById(R.id.list_header);
                headerTextView.setText(""
                        + brands.get(position - sectionOffset).getLetter().toUpperCase(Locale.CHINA).charAt(0));
            } else if (position == 0) {
                TextView headerTextView = (TextView) headerView.findViewById(R.id.list_header);
                headerTextView.setText("热门");
            }
        }
    }
}
