/*
 * Tests the adviser's "my" tab and the screens it opens, using Robolectric: the profile, the
 * dealer info and correction, reviews, the avatar change and the phone change. Each test signs in
 * and opens the tab through Signed, taps views as a user would, and then waits with StandIn.await
 * until the server's answer shows in a view or a toast. The two avatar tests share avatarMenu,
 * which answers the intent the menu row started, and assertAvatarSentAndShown, which checks the
 * uploaded bytes against the file the app wrote and checks the new bitmap's width. The phone
 * change runs twice, there and back, so later logins still find the adviser under its original
 * number.
 */
package com.oblevio.adviser.my;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.business.my.AssessListActivity;
import com.oblevio.adviser.business.my.DealerInfoActivity;
import com.oblevio.adviser.business.my.ModifyPhoneActivity;
import com.oblevio.adviser.business.my.WrongActivity;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.view.xlistview.XListView;

import io.rong.imkit.RongIM;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(Device.class)
public class MyTabTest {

    /**
     * Callers put the literal first in equals, so the check is just false while no toast has been
     * shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void profileShowsTheAdviserFromTheServer() throws Exception {
        MainActivity main = Signed.tab(R.id.adviser_llyt_my);
        // Waits for the name only, then reads the other fields at once, so all of them are
        // expected to be filled by the same answer.
        StandIn.await(() -> Signed.text(main, R.id.my_name).length() > 0);
        assertEquals("张明", Signed.text(main, R.id.my_name));
        assertEquals("北京奥迪4S店", Signed.text(main, R.id.my_detail));
        assertEquals(Signed.PHONE, Signed.text(main, R.id.my_phone));
        // Only the currency prefix is checked, not the amount.
        assertTrue(Signed.text(main, R.id.my_money).startsWith("¥ "));
    }

    @Test
    public void profileFallsBackToTheStoredUserWhenRefused() throws Exception {
        // StandIn is started without Signed.login, so the only user the app has is the one saved
        // below with id 999.
        StandIn.start();
        UserBeen stored = new UserBeen();
        stored.id = 999;
        stored.name = "离线用户";
        AdviserAppliction.getInstance().utils.saveUserInfo(stored);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.adviser_llyt_my).performClick();
        // The refusal shows as this toast, and the name field then keeps the stored user's name.
        StandIn.await(() -> "用户不存在".equals(toast()));
        assertEquals("离线用户", Signed.text(main, R.id.my_name));
    }

    @Test
    public void dealerBrandsAreJoinedOncePerMainBrand() throws Exception {
        Signed.login();
        // Built straight from an intent carrying dealerId 2, without going through the tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DealerInfoActivity.class).putExtra("dealerId", 2);
        DealerInfoActivity dealer = Robolectric.buildActivity(DealerInfoActivity.class, intent).setup().get();
        StandIn.await(() -> Signed.text(dealer, R.id.dealer_info_brand).length() > 0);
        // The three brands are joined by 、 with no brand repeated.
        assertEquals("奥迪、大众、丰田", Signed.text(dealer, R.id.dealer_info_brand));
        assertEquals("汽车综合店", Signed.text(dealer, R.id.dealer_info_dealer_type));
    }

    /** Opens the avatar menu on the my tab and picks its row (0 album, 1 camera); answers the intent started. */
    private static Intent avatarMenu(MainActivity main, int row) {
        // The tap opens a bottom-menu dialog; ShadowDialog.getLatestDialog picks it up.
        main.findViewById(R.id.my_change_head_ll).performClick();
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottonmenu_list);
        // Position and id are both the row, so 0 picks the album and 1 picks the camera.
        menu.performItemClick(null, row, row);
        // getNextStartedActivity takes the intent off the queue, so a second call would answer the
        // one after it.
        return shadowOf(main).getNextStartedActivity();
    }

    /** The 40x30 photo reached the server as the file the app sent, and shows as the avatar. */
    private static void assertAvatarSentAndShown(MainActivity main) throws Exception {
        StandIn.await(() -> "头像修改成功".equals(toast()));
        // After the upload, the portrait URI of user dc1 in RongIM's user info points at the
        // server's upload path.
        Uri portrait = RongIM.getInstance().getUserInfo("dc1").getPortraitUri();
        assertTrue(portrait.getPath().startsWith("/file/up/"));
        // The file whose name starts with head in AdviserAppliction.tempDir is the one the app
        // wrote before uploading it.
        File sent = new File(AdviserAppliction.tempDir).listFiles((d, n) -> n.startsWith("head"))[0];
        // StandIn.start() gives the base address, and the portrait path is appended to it to fetch
        // the stored copy.
        try (InputStream in = new URL(StandIn.start() + portrait.getPath()).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent.toPath()), in.readAllBytes());
        }
        ImageView head = main.findViewById(R.id.my_head);
        // The drawable changes asynchronously; a width of 40 shows it is the new 40x30 photo and
        // not the previous avatar.
        StandIn.await(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 40);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPhotoBecomesTheNewAvatar() throws Exception {
        File photo = new File(AdviserAppliction.tempDir, "album.png");
        // Writes a 40x30 PNG into tempDir with ImageIO, standing in for a photo in the gallery.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        MainActivity main = Signed.tab(R.id.adviser_llyt_my);
        Intent pick = avatarMenu(main, 0);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the pick the way a gallery does, with the photo's file URI as the data.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertAvatarSentAndShown(main);
    }

    /** The camera writes where its intent's address points: a content:// one from the media store, the app's file. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoBecomesTheNewAvatar() throws Exception {
        MainActivity main = Signed.tab(R.id.adviser_llyt_my);
        Intent capture = avatarMenu(main, 1);
        // The camera intent carries its output address in EXTRA_OUTPUT; the app reads the photo
        // back from there.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Writes a red 40x30 JPEG at quality 90 to that content URI, as the camera app would.
        try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result data is null because the photo is already at the output address.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
        assertAvatarSentAndShown(main);
    }

    @Test
    public void dealerDetailAndCorrection() throws Exception {
        MainActivity main = Signed.tab(R.id.adviser_llyt_my);
        main.findViewById(R.id.my_detail_ll).performClick();
        // Signed.next starts the activity that the tap asked for, with its intent, so the extras
        // reach it.
        DealerInfoActivity dealer = Signed.next(main, DealerInfoActivity.class);
        StandIn.await(() -> Signed.text(dealer, R.id.dealer_info_company_name).length() > 0);
        assertEquals("北京示例奥迪汽车销售服务有限公司", Signed.text(dealer, R.id.dealer_info_company_name));
        assertEquals("4S店", Signed.text(dealer, R.id.dealer_info_dealer_type));
        assertEquals("奥迪", Signed.text(dealer, R.id.dealer_info_brand));
        assertEquals("北京市朝阳区东四环北路88号", Signed.text(dealer, R.id.dealer_info_company));

        // RoboMenuItem(1) stands for the action item with id 1; here it opens WrongActivity.
        dealer.onOptionsItemSelected(new RoboMenuItem(1));
        WrongActivity wrong = Signed.next(dealer, WrongActivity.class);
        // Submitting an empty text only shows a toast, synchronously, so no wait is needed before
        // the check.
        wrong.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals("请输入纠错内容", toast());
        ((EditText) wrong.findViewById(R.id.wrong_edt)).setText("营业地址已搬到东四环北路90号");
        wrong.onOptionsItemSelected(new RoboMenuItem(1));
        // After a successful submit the activity finishes and the toast tells the user the
        // correction waits for checking.
        StandIn.await(wrong::isFinishing);
        assertEquals("纠错提交成功，请等待管理员验证修改", toast());
    }

    @Test
    public void reviewsRefreshAndLoadMore() throws Exception {
        MainActivity main = Signed.tab(R.id.adviser_llyt_my);
        main.findViewById(R.id.my_assess_ll).performClick();
        AssessListActivity assess = Signed.next(main, AssessListActivity.class);
        XListView list = (XListView) assess.findViewById(R.id.assess_list_listview);
        StandIn.await(() -> Signed.rows(list) > 0);
        // The first page holds 10 of the 11 reviews, and the title shows the total of 11.
        assertEquals(10, Signed.rows(list));
        assertEquals("对我的评价（11）", Signed.title(assess));
        // The footer is visible while more pages remain, and the tap loads the second page: 10 + 1
        // = 11 rows.
        assertEquals(View.VISIBLE, Signed.loadMore(list));
        StandIn.await(() -> Signed.rows(list) == 11);
        // Refreshing reloads only the first page, which brings the list back to 10 rows.
        assess.onRefresh();
        StandIn.await(() -> Signed.rows(list) == 10);
    }

    /** Changes the phone there and back, so the seeded login stays as it was. */
    @Test
    public void changePhoneClosesTheMainWindow() throws Exception {
        // Any valid 11-digit number that no other adviser uses will do.
        String other = "13700000077";
        changePhone(Signed.PHONE, other);
        changePhone(other, Signed.PHONE);
    }

    /** The login password (validatePass.x) and the SMS code (updatePhone.x) go in the request body, not the address. */
    @Test
    public void changePhoneSendsPasswordAndCodeInTheBody() throws Exception {
        // Cleared first so that only the requests made by this run are checked.
        StandIn.requests.clear();
        changePhoneClosesTheMainWindow();
        // contains on the collection needs an exact line match, so a query string after .x would
        // make this fail.
        assertTrue(StandIn.requests.contains("POST /aichetong-server/ams/validatePass.x HTTP/1.1"));
        assertTrue(StandIn.requests.contains("POST /aichetong-server/ams/updatePhone.x HTTP/1.1"));
    }

    private void changePhone(String from, String to) throws Exception {
        // Logs in under the current number, which is why the second pass passes the new number as
        // from.
        MainActivity main = Signed.tab(from, R.id.adviser_llyt_my);
        main.findViewById(R.id.my_phone_ll).performClick();
        ModifyPhoneActivity modify = Signed.next(main, ModifyPhoneActivity.class);
        // Looked up now and polled later; the second step becomes visible only after the password
        // is accepted.
        View stepTwo = modify.findViewById(R.id.modify_phone_two_ll);
        ((EditText) modify.findViewById(R.id.modify_phone_edt_pwd)).setText("654321");
        modify.findViewById(R.id.modify_phone_next).performClick();
        StandIn.await(() -> "登录密码错误".equals(toast()));
        ((EditText) modify.findViewById(R.id.modify_phone_edt_pwd)).setText("123456");
        modify.findViewById(R.id.modify_phone_next).performClick();
        StandIn.await(() -> stepTwo.getVisibility() == View.VISIBLE);

        EditText phone = (EditText) modify.findViewById(R.id.modify_phone_edt_phone);
        View codeButton = modify.findViewById(R.id.modify_phone_btn_code);
        // A ten-digit number, one digit short, is refused by the code button with a toast and no
        // request.
        phone.setText("1370000007");
        codeButton.performClick();
        assertEquals("请输入正确的手机号", toast());
        phone.setText(to);
        assertTrue(codeButton.isEnabled());
        codeButton.performClick();
        StandIn.await(() -> "验证码已发送至您的手机...".equals(toast()));
        // Once the code is sent the button is disabled.
        assertTrue(!codeButton.isEnabled());
        // StandIn.operator answers JSON for the last SMS sent to the number, and its code is typed
        // in as the user would.
        String code = new org.json.JSONObject(StandIn.operator("/operator/sms?phone=" + to)).getString("code");
        ((EditText) modify.findViewById(R.id.modify_phone_edt_code)).setText(code);
        modify.findViewById(R.id.modify_phone_submit).performClick();
        StandIn.await(modify::isFinishing);
        assertEquals("修改成功", toast());
        // A successful change also closes the main window, not only the modify screen.
        StandIn.await(main::isFinishing);
        // Logging in with the new number works and answers a user whose phone is that number.
        assertEquals(to, Signed.login(to).phone);
    }
}
