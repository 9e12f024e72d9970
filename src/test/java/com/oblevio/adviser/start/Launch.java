/*
 * Walks the app's start-up chain under Robolectric one activity at a time, until an activity
 * starts no other within two simulated seconds. It then renders that last activity's window into a
 * PNG. Nothing is asserted: the console lines and the file are the result.
 */
package com.oblevio.adviser.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.oblevio.adviser.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app the way Android does (the Application from the manifest, then its launcher activity), waits the
 * splash's 2 s, follows each activity started, and saves the screen it reached as target/start/&lt;Activity&gt;.png.
 * Run by Start; not a test.
 */
@RunWith(Device.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            // setup() creates, starts and resumes the activity and lays out its window, which the
            // drawing below needs. The intent must name its component, because the class is loaded
            // from it.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            System.out.println("started " + activity.getClass().getName());
            // Advances the paused main looper's clock instead of sleeping, so delayed posts such
            // as a splash timer run here.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Takes the oldest intent this activity started, or null, which ends the loop; any
            // later intents it started are not followed.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("reached " + activity.getClass().getSimpleName() + ", screen saved to " + png);
    }
}
