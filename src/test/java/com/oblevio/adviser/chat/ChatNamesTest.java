/*
 * Checks how the IM user info provider resolves display names. The signed-in adviser is answered
 * from the stored user data, and a customer already in the inquiry-user cache is answered at once.
 * Any other id gets null first, and its info is filled into the cache later, when the lookup
 * returns.
 */
package com.oblevio.adviser.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oblevio.adviser.Device;
import com.oblevio.adviser.StandIn;
import com.oblevio.adviser.app.AdviserAppliction;
import com.oblevio.adviser.entity.InquiryUserInfo;
import com.oblevio.adviser.rongyun.RongImManager;
import com.oblevio.adviser.util.SharedPrefs;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(Device.class)
public class ChatNamesTest {

    /** Job 32: the user info provider answers the own user and cached customers, and looks the others up. */
    @Test
    public void namesComeFromOwnUserCacheAndLookups() throws Exception {
        String base = StandIn.start();
        SignedIn.main();
        // RongImManager's singleton is the provider, so the asserts call it directly.
        RongIM.UserInfoProvider provider = RongImManager.getInstance();
        UserInfo me = provider.getUserInfo("dc1");
        assertEquals("张明", me.getName());
        SharedPrefs prefs = AdviserAppliction.getInstance().utils;
        assertEquals(prefs.getUserInfo().image, me.getPortraitUri().toString());

        InquiryUserInfo known = new InquiryUserInfo();
        known.uid = "30001";
        known.nick = "李女士";
        // Saving before the lookup is what lets the provider answer synchronously for this id.
        prefs.saveInquiryUserInfo(known);
        assertEquals("李女士", provider.getUserInfo("30001").getName());

        // A cache miss returns null at once; the looked-up info lands in SharedPrefs later, which
        // the wait below polls for.
        assertNull(provider.getUserInfo("sys_cus_xunjia"));
        assertNull(provider.getUserInfo("20003"));
        StandIn.await(() -> prefs.getInquiryUserInfo("sys_cus_xunjia") != null && prefs.getInquiryUserInfo("20003") != null);
        // Read through RongIM here, so the looked-up name is also what the IM layer reports, not
        // just the provider.
        assertEquals("客户询价", RongIM.getInstance().getUserInfo("sys_cus_xunjia").getName());
        assertEquals("陈先生", provider.getUserInfo("20003").getName());
        // The portrait URL is built on the base that StandIn.start() returned, so the assertion
        // follows whichever base that call gave.
        assertEquals(base + "/file/a/head/20003.png", provider.getUserInfo("20003").getPortraitUri().toString());
    }
}
