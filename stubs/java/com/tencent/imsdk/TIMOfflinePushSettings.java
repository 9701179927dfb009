/* Stand-in for the Tencent IM SDK (com.tencent.imsdk, native core not loadable on the JVM): offline push switch and reminder sounds. */
package com.tencent.imsdk;

import android.net.Uri;

public class TIMOfflinePushSettings {
    private boolean enabled;
    private Uri c2cMsgRemindSound;
    private Uri groupMsgRemindSound;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setC2cMsgRemindSound(Uri c2cMsgRemindSound) {
        this.c2cMsgRemindSound = c2cMsgRemindSound;
    }

    public void setGroupMsgRemindSound(Uri groupMsgRemindSound) {
        this.groupMsgRemindSound = groupMsgRemindSound;
    }
}
