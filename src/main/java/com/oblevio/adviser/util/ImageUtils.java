/*
 * Loads, downsamples, recompresses and locates image files on Android. decodeBounds reads only an
 * image's dimensions. decodeSampledBitmap feeds those Options to calculateSampleSize, which rounds
 * the ratio from computeSampleRatio, and then decodes the file at reduced size.
 * saveCompressedBitmap writes a JPEG, copies selected EXIF tags from the source through
 * copyExifAttributes, and, while the saved file exceeds 1,000,000 bytes, resamples it from disk
 * and calls itself again. getPathFromUri turns a file or content Uri into a filesystem path
 * through MediaStore.
 */
package com.oblevio.adviser.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Shared multiplier applied to the requested width and height in decodeSampledBitmap; a change
     * affects every later call in the process.
     */
    public static float scale = 1f;

    public static BitmapFactory.Options decodeBounds(String pathName) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, BitmapFactory fills outWidth and outHeight without
        // allocating pixels, and those are the fields computeSampleRatio reads.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        return options;
    }

    public static Bitmap decodeSampledBitmap(String pathName,
                                             BitmapFactory.Options options, int reqWidth, int reqHeight)
            throws FileNotFoundException {
        File file = new File(pathName);
        reqWidth = (int) (reqWidth * scale);
        reqHeight = (int) (reqHeight * scale);
        Bitmap res = null;
        if (!file.exists()) {
            return null;
        }
        FileInputStream inputStream = new FileInputStream(file);
        // options is expected to come from decodeBounds and is changed in place, so the caller's
        // object leaves with the new inSampleSize and with inJustDecodeBounds false. When options
        // is null, the image is decoded at full size.
        if (options != null) {
            Rect rect = createRect(reqWidth, reqHeight);
            int imageWidth = rect.width();
            int imageHeight = rect.height();

            // The larger requested side is passed as minSideLength and the requested area as
            // maxNumOfPixels. Example: a 4000x3000 image requested at 800x600 gives a lower bound
            // of ceil(sqrt(12,000,000 / 480,000)) = 5 and an upper bound of min(5, 3) = 3. As 3 <
            // 5 the ratio is 5, which calculateSampleSize rounds up to 8.
            options.inSampleSize = calculateSampleSize(options,
                    imageWidth > imageHeight ? imageWidth : imageHeight,
                    imageWidth * imageHeight);
            options.inJustDecodeBounds = false;
            // RGB_565 stores two bytes per pixel, half of what ARGB_8888 needs.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
        }
        res = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

    private static Rect createRect(int reqWidth, int reqHeight) {
        return new Rect(0, 0, reqWidth, reqHeight);
    }

    /**
     * Rounds the sample ratio up to a power of two when it is at most 8,
     * otherwise up to a multiple of 8.
     *
     * @param options        Options retrieved by decoding a bitmap with the
     *                       inJustDecodeBounds field set to true.
     * @param minSideLength  The side length limit, or -1 for none
     * @param maxNumOfPixels The pixel count limit, or -1 for none
     */
    public static int calculateSampleSize(BitmapFactory.Options options,
                                          int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleRatio(options, minSideLength,
                maxNumOfPixels);

        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // Example: 12 becomes (12 + 7) / 8 * 8 = 16, while 5 becomes 8 in the loop above.
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    private static int computeSampleRatio(BitmapFactory.Options options,
                                          int minSideLength, int maxNumOfPixels) {
        int w = options.outWidth;
        int h = options.outHeight;

        // lowerBound is the smallest ratio that keeps w*h / ratio² within maxNumOfPixels.
        // upperBound is the largest ratio that keeps both sides at least minSideLength.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
                .sqrt((double) w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
                Math.floor((double) w / minSideLength),
                Math.floor((double) h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // When both limits are set and the bounds overlap, the upper bound wins, giving the
        // strongest reduction that still respects the side limit.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }

    }

    /**
     * Copies orientation, GPS latitude and longitude, date-time, and image length and width. An
     * exception, such as from an unreadable file, is printed, and any tags not yet reached are
     * skipped.
     */
    public static void copyExifAttributes(String pathName, String savePath) {
        try {
            ExifInterface exifInterFace = new ExifInterface(pathName);
            ExifInterface saveInterFace = new ExifInterface(savePath);
            saveInterFace.setAttribute(ExifInterface.TAG_ORIENTATION,
                    exifInterFace.getAttribute(ExifInterface.TAG_ORIENTATION));
            // Each attribute is saved right after it is set, so a failure later in the sequence
            // still leaves the earlier tags written.
            saveInterFace.saveAttributes();

            saveInterFace.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
                    exifInterFace.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
            saveInterFace.saveAttributes();

            saveInterFace
                    .setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
                            exifInterFace
                                    .getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
            saveInterFace.saveAttributes();

            saveInterFace
                    .setAttribute(ExifInterface.TAG_DATETIME,
                            exifInterFace
                                    .getAttribute(ExifInterface.TAG_DATETIME));
            saveInterFace.saveAttributes();

            saveInterFace
            .setAttribute(ExifInterface.TAG_IMAGE_LENGTH,
                    exifInterFace
                            .getAttribute(ExifInterface.TAG_IMAGE_LENGTH));
            saveInterFace.saveAttributes();

            saveInterFace
            .setAttribute(ExifInterface.TAG_IMAGE_WIDTH,
                    exifInterFace
                            .getAttribute(ExifInterface.TAG_IMAGE_WIDTH));
            saveInterFace.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for schemes other than file and content, and for a content URI or document whose
     * row is not found.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(Context context, Uri uri) {
        String uriString = uri.toString();
        String filePath = "";
        if (uriString.startsWith("file://")) {
            filePath = uri.getPath();
        } else if (uriString.startsWith("content://")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && DocumentsContract.isDocumentUri(context, uri)) {
                // The document ID is "type:id" or, from some providers, a bare id; the part after ':'
                // (or the whole ID) is looked up as an image _ID in external storage.
                String wholeID = DocumentsContract.getDocumentId(uri);

                String id = wholeID.substring(wholeID.indexOf(':') + 1);

                String[] column = {MediaStore.Images.Media.DATA};

                String sel = MediaStore.Images.Media._ID + "=?";

                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column,
                        sel, new String[]{id}, null);
                // getColumnIndex returns -1 rather than throwing when the column is absent, unlike
                // getColumnIndexOrThrow in the other branch.
                int columnIndex = cursor.getColumnIndex(column[0]);

                // Only the first row is read; with no row, filePath stays "".
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();

            } else {
                String[] column = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri,
                        column, null, null, null);
                // Queries the given Uri itself for its DATA column; getColumnIndexOrThrow throws
                // IllegalArgumentException when the provider does not have it.
                int columnIndex = cursor.getColumnIndexOrThrow(column[0]);
                if (cursor.moveToFirst()) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }

        }
        return filePath;
    }

    public static void saveCompressedBitmap(Bitmap bitmap, String path,
                                            String originPath, int width, int height) {
        File compressed = new File(path);
        try {
            // A failure here is ignored. The FileOutputStream below creates or truncates the file
            // itself, and its FileNotFoundException ends the method.
            compressed.createNewFile();
        } catch (IOException e) {
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(compressed);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        // Quality 75 of 100. Flush and close follow before length() is read again, so the size
        // check sees the whole file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
        LogUtils.debug("my", compressed.getName() + " : " + compressed.length());
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // EXIF is copied after the stream is closed, because ExifInterface rewrites the saved file
        // when it saves attributes.
        copyExifAttributes(originPath, path);
        // Above 1,000,000 bytes, the saved file is decoded again using the bounds of originPath
        // and the requested size. This method then calls itself on the result, so each pass
        // recompresses and checks the size again.
        if (compressed.length() > 1 * 1000 * 1000) {

            try {
                Bitmap resampled = decodeSampledBitmap(path,
                        decodeBounds(originPath), width, height);
                saveCompressedBitmap(resampled, path, originPath, width, height);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
