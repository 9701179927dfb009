/*
 * Declares an Application subclass with no members, so it behaves exactly as
 * android.app.Application does.
 */
package com.renrevia.app.folk.common;

import android.app.Application;

public class MyApplication extends Application{
	
}
