/* Stand-in for AndroidEventBus (org.simple.eventbus, not served): the thread a subscriber runs on. */
package org.simple.eventbus;

public enum ThreadMode {
    /** posted to the main looper */
    MAIN,
    /** called on the posting thread */
    POST,
    /** called on a new background thread */
    ASYNC
}
