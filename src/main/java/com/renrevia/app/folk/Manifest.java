/*
 * Holds the app's custom push-related permission names as string constants in a nested permission
 * class, so code that needs one of these permission strings can refer to a constant.
 */
package com.renrevia.app.folk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.renrevia.app.besafe.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.renrevia.app.besafe.permission.JPUSH_MESSAGE"; 
        public static final String MESSAGE="com.renrevia.app.besafe.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE="com.renrevia.app.besafe.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG="com.renrevia.app.besafe.permission.PROCESS_PUSH_MSG";
    }    
}
