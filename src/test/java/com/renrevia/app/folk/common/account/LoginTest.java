/*
 * Drives the login screen under Robolectric along two paths. The first is an SMS-code login whose
 * code is read back from the backend's codes table. The second is password login with a wrong
 * password, then an empty password, then an empty phone, each checked by the latest toast and by
 * the login screen still showing.
 */
package com.renrevia.app.folk.common.account;

import android.support.v4.view.ViewPager;

import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Log in with a password or an SMS code; wrong or missing input keeps the user on login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void host() throws Exception {
        // Runs once for the class, before any test in it starts.
        Screens.host();
    }

    private static Screens loginScreen() {
        // Each call starts a new launch; as StartTest asserts, run(3000) gets past the splash and
        // leaveGuide ends on LoginExActivity.
        return new Screens().launch().run(3000).leaveGuide();
    }

    @Test
    public void smsCodeLoginOpensMain() throws Exception {
        Screens s = loginScreen();
        ViewPager pager = s.view("viewPager");
        // Page 1 of the pager holds the SMS-code fields et_phone, sd_btn and et_code used below.
        pager.setCurrentItem(1);
        s.run(500).type("et_phone", Screens.PHONE).tap("sd_btn").run(2000);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code is taken from the backend's codes row for this phone, after the toast has
        // confirmed that it was sent.
        String code = Backend.text(Backend.start().find("codes", "cellPhone", Screens.PHONE), "code");
        s.type("et_code", code).tap("login_btn").run(5000);
        assertTrue(s.showing("MyMainActivity"));
    }

    @Test
    public void wrongPasswordOrEmptyFieldShowsMessageAndStays() {
        Screens s = loginScreen().login(Screens.PHONE, "wrong1");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("LoginExActivity"));
        // The empty-field messages come from string resources, unlike the server's wrong-password
        // text, so they are compared through getString on the current activity.
        s.login(Screens.PHONE, "");
        assertEquals(s.current().getString(com.renrevia.app.folk.common.R.string.enter_password), ShadowToast.getTextOfLatestToast());
        s.login("", Screens.PASSWORD);
        assertEquals(s.current().getString(com.renrevia.app.folk.common.R.string.please_enter_phone_number), ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("LoginExActivity"));
    }
}
