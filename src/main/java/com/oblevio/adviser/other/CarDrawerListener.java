/*
 * Keeps the drawer-open flag on SelectCarActivity in step with the drawer and lets the user swipe
 * the drawer only while it is open.
 */
package com.oblevio.adviser.other;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * 选择车辆监听
 */
class CarDrawerListener extends DrawerLayout.SimpleDrawerListener {
    final SelectCarActivity activity;

    CarDrawerListener(SelectCarActivity selectCarActivity) {
        activity = selectCarActivity;
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        activity.drawerOpen = true;
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        activity.drawerOpen = false;
        // Locking it closed after closing means the drawer can be reopened from code but not by an
        // edge swipe.
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
