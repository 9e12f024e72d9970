package com.oblevio.adviser.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.oblevio.adviser.R;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.business.auth.CheckingActivity;
import com.oblevio.adviser.business.auth.SelectDealerActivity;
import com.oblevio.adviser.business.auth.UserInfoActivity;
import com.oblevio.adviser.entity.UserBeen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    static void pick(Activity a, int viewId, Intent result) {
        a.findViewById(viewId).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, result);
    }

    @Test
    public void newAdviserFillsFormAndWaitsForReview() throws Exception {
        String phone = Flow.newPhone();
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class, Flow.register(phone, "abc123")).setup().get();
        Flow.type(a, R.id.user_info_edt_name, "王五");
        Flow.type(a, R.id.user_info_edt_idcard, "110101199001011111");
        assertEquals("身份证正面上传成功", Flow.pickPhoto(a, R.id.user_info_add_idcard_one));
        assertEquals("身份证背面上传成功", Flow.pickPhoto(a, R.id.user_info_add_idcard_two));
        assertEquals("名片上传成功", Flow.pickPhoto(a, R.id.user_info_add_card));
        assertEquals("工作证上传成功", Flow.pickPhoto(a, R.id.user_info_add_work));
        assertEquals(View.VISIBLE, a.findViewById(R.id.user_info_add_work_image).getVisibility());
        pick(a, R.id.user_info_city_ll, new Intent().putExtra("selectCity", "北京").putExtra("selectCityCode", 110100));
        pick(a, R.id.user_info_brand_ll, new Intent().putExtra("brand_id", "1").putExtra("brand_name", "奥迪"));

        a.findViewById(R.id.user_info_dealer_ll).performClick();
        Intent toDealers = shadowOf(a).getNextStartedActivity();
        SelectDealerActivity s = Robolectric.buildActivity(SelectDealerActivity.class, toDealers).setup().get();
        ListView list = s.findViewById(R.id.select_detail_listview);
        StandIn.await(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 1, 1);
        Flow.answer(a, toDealers, s);
        assertEquals("北京汽车综合店", ((TextView) a.findViewById(R.id.user_info_dealer)).getText().toString());

        shadowOf(a).clickMenuItem(1);
        Intent i = Flow.next(a);
        assertEquals(CheckingActivity.class.getName(), i.getComponent().getClassName());
        UserBeen u = (UserBeen) i.getSerializableExtra("userBeen");
        assertEquals("王五", u.name);
        assertEquals(2, u.dealer_id);
        assertTrue(u.emp_card.contains("/file/up/"));
        assertTrue(a.isFinishing());
    }
}
