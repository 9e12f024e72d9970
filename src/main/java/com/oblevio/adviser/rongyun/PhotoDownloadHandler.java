/*
 * Receives PhotoFragment download events for one PhotoActivity: a completed download's Uri is
 * written into the activity's downloadedUri field, and errors are ignored.
 */
package com.oblevio.adviser.rongyun;

import android.net.Uri;

import io.rong.imkit.tools.PhotoFragment;

class PhotoDownloadHandler implements PhotoFragment.PhotoDownloadListener {
    final PhotoActivity activity;

    PhotoDownloadHandler(PhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadError() {

    }

    @Override
    public void onDownloaded(Uri uri) {
        activity.downloadedUri = uri;
    }
}
