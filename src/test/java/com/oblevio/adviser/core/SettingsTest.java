/*
 * Covers the settings screen and where its rows lead. That includes the other screens, the
 * store-rating link, the password menu, logout, the version check with UpdateService's download
 * and install, the about page, the explanation WebView and its spinning wheel, and the feedback
 * form. open and settings are shared helpers, also used by PasswordTest. open clicks a view and
 * builds whatever activity the click started; settings signs in and waits until the version-check
 * dialog has closed. The download tests wait for the service to stop itself before reading its
 * notification and file.
 */
package com.oblevio.adviser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.other.AboutActivity;
import com.oblevio.adviser.other.ChangePwdActivity;
import com.oblevio.adviser.other.ExplainActivity;
import com.oblevio.adviser.other.SetUpActivity;
import com.oblevio.adviser.other.SuggestActivity;
import com.oblevio.adviser.update.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

/** Jobs 33 to 37: settings and logout, version check and update download, about, explanation, feedback. */
@RunWith(Device.class)
public class SettingsTest {

    /** Clicks the view and builds the activity that the click started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int viewId) throws Exception {
        // The activity class is loaded by name from the started intent, which is why the cast is
        // unchecked. A caller whose target type doesn't match gets a ClassCastException at the
        // assignment.
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
    }

    /** The settings screen of a signed-in adviser, with its version check answered. */
    static SetUpActivity settings() throws Exception {
        StandIn.signIn();
        SetUpActivity setUp = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // Returns only once the latest dialog is no longer showing, so callers start from a
        // settled screen.
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return setUp;
    }

    @Test
    public void rowsOpenTheirScreensAndLogoutClosesTheMainWindow() throws Exception {
        MainActivity main = StandIn.signIn();
        main.findViewById(R.id.adviser_llyt_my).performClick();
        // The settings icon is reached through the 我的 tab, the tab on which it shows.
        SetUpActivity setUp = open(main, R.id.right_image);
        StandIn.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("当前版本 V1.0", ((TextView) setUp.findViewById(R.id.set_up_tv_setting_jiance)).getText().toString());
        // Equality with DISPLAY_SHOW_CUSTOM alone means home, title and every other display flag
        // are off.
        assertEquals(ActionBar.DISPLAY_SHOW_CUSTOM, setUp.getActionBar().getDisplayOptions()); // only ‹返回 and 设置
        assertTrue(open(setUp, R.id.set_up_re_setting_about) instanceof AboutActivity);
        assertTrue(open(setUp, R.id.set_up_re_setting_yijianfankui) instanceof SuggestActivity);
        assertTrue(open(setUp, R.id.set_up_re_setting_shuoming) instanceof ExplainActivity);
        setUp.findViewById(R.id.set_up_re_setting_account_score).performClick();
        assertEquals("market://details?id=com.oblevio.adviser", shadowOf(setUp).getNextStartedActivity().getDataString());
        setUp.findViewById(R.id.set_up_re_setting_change_pwd).performClick();
        // The password row opens a bottom menu dialog. Its item 1 must start ChangePwdActivity
        // with isAlipay set to true.
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottonmenu_list);
        assertEquals("修改提现密码", menu.getAdapter().getItem(1));
        shadowOf(menu).performItemClick(1);
        Intent change = shadowOf(setUp).getNextStartedActivity();
        assertEquals(ChangePwdActivity.class.getName(), change.getComponent().getClassName());
        assertTrue(change.getBooleanExtra("isAlipay", false));

        // Logout must finish both the settings screen and the main window, and it must clear the
        // stored user, whose id then reads 0.
        setUp.findViewById(R.id.set_up_btn_setting_quit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(setUp.isFinishing());
        assertTrue(main.isFinishing());
        assertEquals(0, AdviserAppliction.getInstance().utils.getUserInfo().id);
    }

    @Test
    public void newVersionIsDownloadedWithProgressThenInstalled() throws Exception {
        SetUpActivity setUp = settings();
        setUp.findViewById(R.id.set_up_re_setting_jiance).performClick();
        // Tapping the version row shows the update dialog with notes from the version check.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_content)).getText()
                .toString().contains("修复若干问题"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_ok).performClick();
        Intent download = shadowOf(setUp).getNextStartedService();
        assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());

        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1.
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1).get();
        NotificationManager notifications = (NotificationManager) setUp.getSystemService(Context.NOTIFICATION_SERVICE);
        // The file the download is expected to write, under the app's external directory.
        File apk = new File(AdviserAppliction.externalDir, "adviser-2.0.apk");
        // The download runs off the main thread; the service stopping itself marks the end of the
        // download.
        StandIn.await(() -> shadowOf(service).isStoppedBySelf());
        Notification done = shadowOf(notifications).getNotification(0);
        assertEquals("下载成功，点击安装", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The same URL is fetched again and the sizes compared, so a short write fails the test.
        try (InputStream served = new URL(download.getStringExtra("url")).openStream()) {
            assertEquals(served.readAllBytes().length, apk.length());
        }

        // With the file now present, the second tap must start the installer, and no further
        // download service may be started.
        setUp.findViewById(R.id.set_up_re_setting_jiance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_ok).performClick();
        Intent install = shadowOf(setUp).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertNull(shadowOf(setUp).getNextStartedService());
    }

    @Test
    public void failedDownloadSaysSoAndLeavesNoFile() throws Exception {
        // This test builds UpdateService directly without signing in, so the external directory is
        // set up here first.
        AdviserAppliction.initExternalDir();
        Intent download = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .putExtra("url", StandIn.start() + "/file/apk/adviser-0.9.apk").putExtra("apkName", "adviser-0.9.apk");
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().get();
        // restarted after its process is killed, the service gets its intent back (a sticky restart brings none)
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(download, 0, 1));
        StandIn.await(() -> shadowOf(service).isStoppedBySelf());
        // Notification id 0 is read, the same id the download notification uses in the test above.
        Notification failed = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("下载失败", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the failure is what shows (an app targeting SDK 22 shows a set contentView), and it can be cleared
        assertNotEquals(R.layout.notification_item, failed.contentView.getLayoutId());
        assertEquals(0, failed.flags & Notification.FLAG_ONGOING_EVENT);
        // No partial file may remain after the failure.
        assertFalse(new File(AdviserAppliction.externalDir, "adviser-0.9.apk").exists());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        AboutActivity about = open(settings(), R.id.set_up_re_setting_about);
        // The about screen shows "v1.0", while the settings row shows "V1.0".
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.vserion)).getText().toString());
    }

    @Test
    public void explanationPageLoadsFromTheServerAndTheSpinnerStops() throws Exception {
        ExplainActivity explain = open(settings(), R.id.set_up_re_setting_shuoming);
        WebView web = explain.findViewById(R.id.news_picture_stories_detail_wv);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is compared with a fresh StandIn.start call, so that call must return the
        // same server root each time.
        assertEquals(StandIn.start() + "/aichetong-server/app/directions.x", url);
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("顾问端使用说明"));
        }
        View wheel = explain.findViewById(R.id.news_picture_stories_pw);
        assertEquals(View.VISIBLE, wheel.getVisibility());
        // The wheel spins by redrawing with a moving start angle. After 250 ms of looper time, the
        // angle must differ by more than the delta of 1.
        float angle = arcStart(wheel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertNotEquals(angle, arcStart(wheel), 1);
        shadowOf(web).getWebViewClient().onPageFinished(web, url); // what the WebView engine does once loaded
        assertEquals(View.GONE, wheel.getVisibility());
    }

    /** Where the wheel's arc starts when drawn now (the legacy canvas records each arc). */
    private static float arcStart(View wheel) {
        // A new Canvas for each call means getDrawnArc(0) is the first arc of this draw alone.
        Canvas canvas = new Canvas();
        wheel.draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnArc(0).startAngle;
    }

    @Test
    public void feedbackNeedsContentThenIsSent() throws Exception {
        SuggestActivity suggest = open(settings(), R.id.set_up_re_setting_yijianfankui);
        suggest.findViewById(R.id.suggent_btn_submit).performClick();
        // Submitting with no text only shows the prompt toast.
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) suggest.findViewById(R.id.suggent_et_content)).setText("报价页希望能按品牌筛选");
        suggest.findViewById(R.id.suggent_btn_submit).performClick();
        // Sending is asynchronous, so the test waits for the screen to finish before reading the
        // thank-you toast.
        StandIn.await(suggest::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }
}
