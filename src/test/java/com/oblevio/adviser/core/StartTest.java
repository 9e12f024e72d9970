/*
 * Checks the app's start: the application singleton's setup, the launcher intent resolving to
 * LoadingActivity, LoadingActivity's two-second delay before moving on, and the guide pager.
 * Within one test, the first launch leads to GuideActivity and a second launch leads to
 * LoginActivity. That means state kept from the first launch decides where the second one goes.
 */
package com.oblevio.adviser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblevio.adviser.Device;
import com.oblevio.adviser.R;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.business.auth.LoginActivity;
import com.oblevio.adviser.business.main.GuideActivity;
import com.oblevio.adviser.business.main.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.rong.imkit.RongIM;

/** Jobs 1 and 2: the app's start and the first-run guide. */
@RunWith(Device.class)
public class StartTest {

    /**
     * Resolving the launcher intent through the package manager also proves the manifest makes
     * LoadingActivity the entry point.
     */
    private LoadingActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.oblevio.adviser");
        assertEquals(LoadingActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
    }

    /**
     * Advances the main looper's clock, running delayed messages that fall due within the given
     * time.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void firstStartShowsTheGuideAfterTwoSecondsLaterStartsTheLogin() {
        AdviserAppliction app = AdviserAppliction.getInstance();
        assertTrue(RuntimeEnvironment.getApplication() == app);
        assertEquals("1.0", app.appVersion);
        assertEquals("成都", app.location.getCity());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(RongIM.getInstance());

        LoadingActivity loading = launch();
        // Nothing has started at 1900 ms, and the guide starts by 2000 ms, which places the delay
        // after 1900 ms and no later than 2000 ms.
        idle(1900);
        assertNull(shadowOf(loading).getNextStartedActivity());
        idle(100);
        assertEquals(GuideActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loading.isFinishing());

        loading = launch();
        // On the second launch, the same 2000 ms leads to the login screen instead of the guide.
        idle(2000);
        assertEquals(LoginActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideHasFourPicturePagesAndTheLastOneOpensTheLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_vp);
        assertEquals(4, pager.getAdapter().getCount());
        int[] pictures = {R.id.guide_iv1, R.id.guide_iv2, R.id.guide_iv3, R.id.guide_iv4};
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page);
            // Each page's picture is checked after a second of looper time, allowing for image
            // loading that is posted instead of done at once.
            idle(1000);
            assertNotNull(((ImageView) guide.findViewById(pictures[page])).getDrawable());
        }
        guide.findViewById(R.id.guide_btn_start).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
