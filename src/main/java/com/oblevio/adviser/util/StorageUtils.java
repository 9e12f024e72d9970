/*
 * Returns the external storage root as a path string; it does not check whether storage is
 * mounted.
 */
package com.oblevio.adviser.util;

import android.os.Environment;

public class StorageUtils {
    /** 外部存储根目录，与 AdviserAppliction.createAppDirs 所用的相同。 */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
