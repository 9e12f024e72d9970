/*
 * Click handler for one brand row's delete area. It holds the row's adapter and record, and on a
 * tap passes that record to the adapter's listener field, read at click time.
 */
package com.oblevio.adviser.adapter;

import android.view.View;

import com.oblevio.adviser.entity.AddBrandBeen;

class AddBrandDeleteClickListener implements View.OnClickListener {

    final AddBrandAdapter adapter;
    final AddBrandBeen brand;

    AddBrandDeleteClickListener(AddBrandAdapter adapter, AddBrandBeen brand) {
        this.adapter = adapter;
        this.brand = brand;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onBrandDelete(brand);

    }
}
