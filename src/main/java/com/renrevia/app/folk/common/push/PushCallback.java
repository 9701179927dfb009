/*
 * Declares one callback, onGetToken, through which a push client hands back the token string it
 * obtained.
 */
package com.renrevia.app.folk.common.push;

public interface PushCallback {

    void onGetToken(String token);

}
