/*
 * Shared steps for the auth tests: typing into fields, registering a phone end to end, picking
 * bottom-menu rows and album photos, and passing results between activities built by hand. Waits
 * go through StandIn.await. Toasts and started intents are consumed once read, so each helper must
 * be called right after the action that produces what it reads.
 */
package com.oblevio.adviser.auth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.auth.RegistActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test support for the auth area: typing, waiting for the next screen or a toast, fresh phone numbers. */
final class Flow {
    /**
     * Seeds the counter from the clock so numbers from one run differ from the last. For example,
     * a remainder of 41236 makes the next phone 13900041237.
     */
    private static int serial = (int) (System.nanoTime() % 100000);

    /** A phone number no test has used in this run. */
    static String newPhone() {
        // Pre-increment, so successive calls never repeat within a run. The number is "139" plus
        // eight zero-padded digits, eleven in all.
        return String.format("139%08d", ++serial);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The last SMS code the stand-in sent to the phone. */
    static String smsCode(String phone) throws Exception {
        // Asks StandIn's operator path for the phone's last code and takes the code field from the
        // returned JSON.
        return JSON.parseObject(StandIn.operator("/operator/sms?phone=" + phone)).getString("code");
    }

    /** Waits until the activity starts another one, and answers its intent. */
    static Intent next(Activity a) throws Exception {
        // Peeking leaves the intent queued while waiting, and the get below then takes it off the
        // queue.
        StandIn.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** Waits for a toast and answers its text. */
    static String toast() throws Exception {
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        String t = ShadowToast.getTextOfLatestToast().toString();
        // Clearing the toast makes the next call wait for a new toast rather than return this one
        // again.
        ShadowToast.reset();
        return t;
    }

    /** Registers the phone through the register screen; answers the intent it opens the info form with. */
    static Intent register(String phone, String pwd) throws Exception {
        RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().get();
        type(a, R.id.regist_edt_phone, phone);
        a.findViewById(R.id.regist_btn_code).performClick();
        // Waits for the send toast before asking for the code, so the code has been issued by the
        // time it is read.
        toast();
        type(a, R.id.regist_edt_code, smsCode(phone));
        type(a, R.id.regist_edt_password, pwd);
        a.findViewById(R.id.regist_btn_regist).performClick();
        return next(a);
    }

    /** Clicks a view that opens a bottom menu and picks the menu's row. */
    static void menu(Activity a, int viewId, int row) {
        a.findViewById(viewId).performClick();
        // Assumes the latest dialog is the bottom menu the click just opened, and taps its row
        // with the same value as position and id.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_bottonmenu_list);
        list.performItemClick(null, row, row);
    }

    /** Picks a freshly written PNG "from the album" for the view's bottom menu (row 0) and answers the upload toast. */
    static String pickPhoto(Activity a, int viewId) throws Exception {
        // Writes a real 40×30 blue PNG to a temp file so the app has a decodable image to upload.
        File f = File.createTempFile("photo", ".png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        menu(a, viewId, 0);
        // Consumes the picker intent started from row 0 and answers it with RESULT_OK and the
        // file's URI, which leads to the upload toast returned below.
        Intent pick = shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return toast();
    }

    /** Runs the screen another one started for a result, then hands its result back to the starter. */
    static void answer(Activity starter, Intent started, Activity result) {
        // Passes on whatever code and intent the result screen set. The result screen must have
        // finished its work first.
        shadowOf(starter).receiveResult(started, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
    }
}
