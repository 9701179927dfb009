/*
 * Tests the SMS-code button on its own, built on a plain Application with a listener that records
 * each call in order. A first click reaches the listener. The test then starts the countdown
 * itself, after which the button shows 60 seconds and ignores clicks. Stopping it restores the
 * label and the 60-second length, and clicks reach the listener again.
 */
package com.renrevia.app.folk.common.ui.view;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS-code button of login/register: a click asks for a code, then it counts down and ignores clicks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDSendValidateButtonTest {

    @Test
    public void countsDownAndIgnoresClicksUntilReset() throws Exception {
        SDSendValidateButton button = new SDSendValidateButton(RuntimeEnvironment.getApplication());
        final List<String> calls = new ArrayList<>();
        button.setListener(new SDSendValidateButton.SDSendValidateButtonListener() {
            @Override public void onTick(int time) { calls.add("tick" + time); }
            @Override public void onClickSendValidateButton() { calls.add("click"); }
        });

        button.performClick();
        assertEquals("click", calls.get(0));

        // The count is started by the test, not by the click above.
        button.startTickWork();
        assertEquals("60秒", button.getText().toString());
        button.performClick();
        // Still one call: the click during the countdown never reached the listener.
        assertEquals(1, calls.size());

        // The loop waits in real time, up to 5 seconds, and idles the main looper after each 50 ms
        // sleep to run the work the button posted, until the first tick (59) is recorded.
        long end = System.currentTimeMillis() + 5000;
        while (!calls.contains("tick59") && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(calls.contains("tick59"));
        assertTrue(button.getText().toString().endsWith("秒"));

        button.stopTickWork();
        assertEquals("获取验证码", button.getText().toString());
        // After the stop the disable time reads 60 again, so a new countdown would start from the
        // full length.
        assertEquals(60, button.getDisableTime());
        button.performClick();
        assertEquals("click", calls.get(calls.size() - 1));
    }
}
