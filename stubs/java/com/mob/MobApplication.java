/* Stand-in for MobSDK (com.mob, not served): the Application base the app extends. */
package com.mob;

import android.app.Application;

public class MobApplication extends Application {
}
