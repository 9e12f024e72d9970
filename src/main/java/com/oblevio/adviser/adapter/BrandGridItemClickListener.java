/*
 * Relays a tap on a hot-brand grid cell to the owning BrandListAdapter's selection listener,
 * passing the cell's grid position, which indexes hotBrands.
 */
package com.oblevio.adviser.adapter;

import android.view.View;
import android.widget.AdapterView;

class BrandGridItemClickListener implements AdapterView.OnItemClickListener {

    final BrandListAdapter adapter;

    BrandGridItemClickListener(BrandListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        adapter.listener.onBrandSelected(position);
    }
}
