/*
 * Uses 28 labels, two Chinese labels followed by A–Z, and asks the adapter for a section by its
 * label index rather than by character, with no row offset added.
 */
package com.oblevio.adviser.view.pinnedheaderlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SectionIndexer;

/**
 * 城市列表的右侧索引：定位、热门、A–Z，共 28 项，与 SelectCityActivity.sections 一一对应。
 * The list's adapter (CityListAdapter) takes the index into those 28 sections and returns the row.
 */
public class SideBarCity extends SideBar {

    public SideBarCity(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] cityLabels = new String[LETTERS.length + 2];
        cityLabels[0] = "定位";
        cityLabels[1] = "热门";
        // A–Z go after the two leading labels, so label index i is also section index i.
        System.arraycopy(LETTERS, 0, cityLabels, 2, LETTERS.length);
        labels = cityLabels;
    }

    @Override
    int positionFor(int index) {
        return ((SectionIndexer) listView.getAdapter()).getPositionForSection(index);
    }
}
