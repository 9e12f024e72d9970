/*
 * Shows one chat image in the layout's PhotoFragment. onCreate reads the "photo" and optional
 * "thumbnail" Uris that RongImManager.onMessageClick puts on the intent. It initialises the
 * fragment only when a photo Uri is present, and the attached PhotoDownloadHandler later records
 * the finished download in downloadedUri.
 */
package com.oblevio.adviser.rongyun;

import android.net.Uri;
import android.os.Bundle;

import com.oblevio.adviser.R;
import com.oblevio.adviser.base.BaseFragmentActivity;

import io.rong.imkit.tools.PhotoFragment;

public class PhotoActivity extends BaseFragmentActivity {
    PhotoFragment photoFragment;
    Uri photoUri;
    Uri downloadedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.de_ac_photo);
        initActionBar("图片");
        photoFragment =(PhotoFragment)getSupportFragmentManager().findFragmentById(R.id.photo_fragment);
        Uri photoUri = getIntent().getParcelableExtra("photo");
        Uri thumbUri = getIntent().getParcelableExtra("thumbnail");
        this.photoUri = photoUri;
        if (photoUri != null) {
            photoFragment.initPhoto(photoUri, thumbUri, new PhotoDownloadHandler(this));
        }
    }

}
