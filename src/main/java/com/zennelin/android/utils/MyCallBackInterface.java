/*
 * Receives the server-assigned user id after a successful registration.
 */
package com.zennelin.android.utils;

public interface MyCallBackInterface {
    void onDoComplete(int user_id);
}
