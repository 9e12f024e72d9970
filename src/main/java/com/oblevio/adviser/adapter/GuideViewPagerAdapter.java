/*
 * Pages through a fixed list of prebuilt views, where each view is its own page key.
 * instantiateItem adds the view to the ViewPager and returns it, isViewFromObject compares by
 * identity, and destroyItem removes the same view from the container.
 */
package com.oblevio.adviser.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器
 *
 */
public class GuideViewPagerAdapter extends PagerAdapter {

    public List<View> pages;

    public GuideViewPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

}
