/*
 * Test helpers shared by the my-package tests. login sends login.x through the app's own Http
 * class and response handler, so the session is set as the app would set it, and then stores the
 * user it answered. tab must log in before it builds MainActivity, then taps a tab and runs the
 * main looper. next and back pass intents and results between activities the way the system would,
 * and rows, loadMore, title and text read XListView rows and TextViews.
 */
package com.oblevio.adviser.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.oblevio.adviser.MainActivity;
import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.entity.UserBeen;
import com.oblevio.adviser.net.CrequestParams;
import com.oblevio.adviser.net.Http;
import com.oblevio.adviser.net.HttpResponseHandler;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support: adviser 13800000001 signed in through login.x (user stored, session cookie set), the main window on a tab. */
final class Signed {
    /**
     * The phone of the seeded adviser that every test signs in as by default.
     */
    static final String PHONE = "13800000001";

    /** Logs in as the app does and stores the user; answers it. */
    static UserBeen login() throws Exception {
        return login(PHONE);
    }

    /** Logs in the given adviser (password 123456) as the app does and stores the user; answers it. */
    static UserBeen login(String phone) throws Exception {
        StandIn.start();
        // A one-slot array, so that the callback can store the answer the wait below reads.
        final JSONObject[] got = new JSONObject[1];
        CrequestParams params = new CrequestParams();
        params.put("phone", phone);
        params.put("pass", "123456");
        // Both outcomes store the response, so the wait below ends on a failure too.
        HttpResponseHandler.ResponseCallback cb = new HttpResponseHandler.ResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                got[0] = response;
            }

            @Override
            public void onFailure(JSONObject response) {
                got[0] = response;
            }
        };
        Http.getWithParams("http://www.adviser-service.example/app-server/ams/login.x", params,
                new HttpResponseHandler(RuntimeEnvironment.getApplication(), cb));
        StandIn.await(() -> got[0] != null);
        // The info object of the answer is parsed with fastjson into the app's user type.
        UserBeen user = JSON.parseObject(got[0].getJSONObject("info").toString(), UserBeen.class);
        AdviserAppliction.getInstance().utils.saveUserInfo(user);
        return user;
    }

    /** Signs in, opens the main window and taps the tab with the given id. */
    static MainActivity tab(int tabId) throws Exception {
        return tab(PHONE, tabId);
    }

    static MainActivity tab(String phone, int tabId) throws Exception {
        login(phone);
        // setup runs create, start and resume, so the tab views exist before the click.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        // Runs the work the tab click posted to the main looper before the test reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Starts the activity the given one asked to start, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the expected type and the intent actually found, including when no activity
        // was started.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps the XListView's load-more footer (its last row); answers the footer text's visibility before the tap. */
    static int loadMore(ListView list) {
        ListAdapter rows = list.getAdapter();
        // The last adapter row is the XListView footer, and its first child is the view that takes
        // the click.
        View footer = ((ViewGroup) rows.getView(rows.getCount() - 1, null, list)).getChildAt(0);
        int visibility = footer.getVisibility();
        footer.performClick();
        return visibility;
    }

    /** Hands the finished child's result to the parent that started it for a result. */
    static void back(Activity parent, Activity child) {
        // The child must be finishing, or it has no final result to hand on.
        if (!child.isFinishing()) {
            throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
        }
        // The child's own start intent is passed back as the request, together with its result
        // code and data.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Data rows of an XListView (without its header and footer). */
    static int rows(ListView list) {
        // Subtracts the header and the footer: an adapter count of 12 gives 10 data rows.
        return list.getAdapter().getCount() - 2;
    }

    /** The action-bar title BaseActivity.initActionBar set. */
    static String title(Activity a) {
        // The title is read from the action bar's custom view, not from the activity's title.
        return text(a.getActionBar().getCustomView(), R.id.actionbar_title);
    }

    static String text(Activity a, int id) {
        // Throws if the view with this id is not a TextView.
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((android.widget.TextView) v.findViewById(id)).getText().toString();
    }
}
