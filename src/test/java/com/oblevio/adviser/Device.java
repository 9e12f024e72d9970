/*
 * A JUnit runner that replaces Robolectric's test lifecycle with PhoneLifecycle, whose beforeTest
 * prepares the device and then lets the default lifecycle continue.
 */
package com.oblevio.adviser;

import android.os.Environment;
import android.provider.MediaStore;

import java.lang.reflect.Method;

import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.shadows.ShadowEnvironment;

import device.MediaStoreProvider;

/**
 * Robolectric brought up as a phone before the app starts: external storage mounted, then the app's own
 * onCreate (the application is lazy, robolectric.properties), then the phone's media store registered.
 */
public class Device extends RobolectricTestRunner {
    public Device(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return PhoneLifecycle.class;
    }

    public static class PhoneLifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            // Set before the application exists, so code in its onCreate finds external storage
            // mounted.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The call creates the application here, so its startup runs after the storage state
            // is set and before the media provider exists.
            RuntimeEnvironment.getApplication();
            // Registers MediaStoreProvider under the media store authority, so content resolver
            // calls to that authority reach it.
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
            // The default setup runs last, after the device is prepared.
            super.beforeTest(method);
        }
    }
}
