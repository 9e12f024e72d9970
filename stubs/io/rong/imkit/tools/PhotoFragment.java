/*
 * Stand-in for the RongCloud IMKit class io.rong.imkit.tools.PhotoFragment: a support-v4 Fragment (declared in
 * layouts) showing one picture. A local (file:, content:, android.resource:) URI is decoded at once; an
 * http(s) URI is downloaded into the cache folder on a background thread, the thumbnail showing meanwhile.
 */
package io.rong.imkit.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class PhotoFragment extends Fragment {
    public interface PhotoDownloadListener {
        /** @param uri the local (file) URI of the picture */
        void onDownloaded(Uri uri);

        void onDownloadError();
    }

    private ImageView imageView;
    private Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        imageView = new ImageView(getActivity());
        if (bitmap != null) imageView.setImageBitmap(bitmap);
        return imageView;
    }

    private void show(Bitmap b) {
        bitmap = b;
        if (imageView != null) imageView.setImageBitmap(b);
    }

    private static boolean isRemote(Uri uri) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }

    private static Bitmap decode(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public void initPhoto(final Uri photo, Uri thumb, final PhotoDownloadListener listener) {
        final Context context = getActivity().getApplicationContext();
        if (!isRemote(photo)) {
            Bitmap b = decode(context, photo);
            if (b == null) {
                listener.onDownloadError();
            } else {
                show(b);
                listener.onDownloaded(photo);
            }
            return;
        }
        if (thumb != null && !isRemote(thumb)) {
            Bitmap t = decode(context, thumb);
            if (t != null) show(t);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File file = new File(context.getCacheDir(), "photo_" + Integer.toHexString(photo.toString().hashCode()));
            Bitmap b = null;
            try (InputStream in = new URL(photo.toString()).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } catch (IOException e) {
                file.delete();
            }
            if (file.exists()) b = decode(context, Uri.fromFile(file));
            final Bitmap result = b;
            main.post(() -> {
                if (result == null) {
                    listener.onDownloadError();
                } else {
                    show(result);
                    listener.onDownloaded(Uri.fromFile(file));
                }
            });
        }, "photo-download").start();
    }
}
