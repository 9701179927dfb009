package com.renrevia.app.folk.common.account;

import android.app.Activity;
import android.widget.ListView;

import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Register a new account with an SMS code, a password and a region; the new account logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static final String PHONE = "13900139001";

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Screens s = new Screens().launch().run(3000).leaveGuide().tap("tv_regist").run(1000);
        assertTrue(s.showing("RegisterActivity"));
        // Kept to receive the region picker's result, which is delivered to it by hand below.
        Activity register = s.current();
        s.type("et_phone", PHONE).tap("sd_btn").run(1500);
        String code = Backend.text(Backend.start().find("codes", "cellPhone", PHONE), "code");
        s.type("et_code", code).type("et_psw", "abc123").type("et_psw2", "abc123").type("et_name", "Li Lei");

        s.tap("ll_select_address").run(1500);
        assertTrue(s.showing("MyAddressActivity"));
        Activity picker = s.current();
        for (int level = 0; level < 5; level++) { // province, city, county, street, community
            ListView list = s.view("lv_region");
            // Always takes the first entry at each level; the region this leads to is checked by
            // name below.
            list.performItemClick(list.getChildAt(0), 0, 0);
            s.run(1000);
        }
        // Confirming closes the picker, and its result goes back to the register screen by hand.
        s.tap("tv_confirm").run(500).deliverResult(picker, register);

        s.tap("tv_regist").run(3000);
        // The first entry at every level must lead to 石坑村, stored as the new user's regionId.
        assertEquals("石坑村", Backend.text(Backend.start().row("regions",
                Backend.number(Backend.start().find("users", "cellPhone", PHONE), "regionId")), "name"));
        assertTrue(s.showing("LoginExActivity"));
        // The login form shows the new account: the user only taps login.
        assertEquals(PHONE, ((android.widget.TextView) s.view("et_account")).getText().toString());
        s.tap("login_btn").run(5000);
        assertTrue(s.showing("MyMainActivity"));
    }

    /** Login's "Activate" link opens the activation page (the code gives it no form or call); back returns to login. */
    @Test
    public void activateLinkOpensItsPage() {
        // Whether the guide shows depends on what ran before in this class, so it is left only
        // when present.
        Screens s = new Screens().launch().run(3000);
        if (s.showing("GuideActivity")) {
            s.leaveGuide();
        }
        s.tap("tv_activate").run(1000);
        assertTrue(s.showing("ActivateAccountActivity"));
        // Back from the activation page must land on login again.
        assertTrue(s.back().showing("LoginExActivity"));
    }
}
