/*
 * Walks the forgotten-password flow from login, with the SMS code read from the backend and 654321
 * as the new password. It then proves the old password is refused and the new one accepted, and
 * changes it back to Screens.PASSWORD in Settings. password() reads the value stored in the users
 * row for the test phone, so each change is checked in the backend as well as by toast.
 */
package com.renrevia.app.folk.common.account;

import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reset a forgotten password by SMS code, then change it in Settings; only the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    private static String password() throws Exception {
        return Backend.text(Backend.start().find("users", "cellPhone", Screens.PHONE), "password");
    }

    @Test
    public void resetBySmsThenChangeInSettings() throws Exception {
        Screens s = new Screens().launch().run(3000).leaveGuide().tap("tv_psw").run(1000);
        assertTrue(s.showing("ForgetPasswrodActivity"));
        s.type("et_phone", Screens.PHONE).tap("sd_btn").run(1500);
        String code = Backend.text(Backend.start().find("codes", "cellPhone", Screens.PHONE), "code");
        // Both password fields must match; the reset then ends on the login screen with the toast
        // below.
        s.type("et_code", code).type("et_psw", "654321").type("et_psw2", "654321").tap("tv_confirm").run(2000);
        assertEquals("修改成功,请登录", ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("LoginExActivity"));

        // The old password must now fail with the server's message before the new one is tried.
        s.login(Screens.PHONE, Screens.PASSWORD);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        s.login(Screens.PHONE, "654321");
        assertTrue(s.showing("MyMainActivity"));

        s.tap("tv_4").run(1000).tap("ll_set").run(1000).tap("ll_changePSW").run(1000);
        assertTrue(s.showing("ModifyPasswordActivity"));
        // Old password 000000 is wrong, so the change is refused and the stored password stays
        // 654321.
        s.type("et_oldPsw", "000000").type("et_newPsw", Screens.PASSWORD).type("et_newPsw2", Screens.PASSWORD).tap("tv_submit").run(2000);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("654321", password());
        // Only the old-password field is retyped, since the new-password fields keep their earlier
        // text; success puts the stored password back to Screens.PASSWORD.
        s.type("et_oldPsw", "654321").tap("tv_submit").run(2000);
        assertEquals(s.current().getString(com.renrevia.app.folk.common.R.string.password_reset_complete), ShadowToast.getTextOfLatestToast());
        assertEquals(Screens.PASSWORD, password());
    }
}
