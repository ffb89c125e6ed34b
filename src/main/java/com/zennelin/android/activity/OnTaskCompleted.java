/*
 * Package-private callback interface with one method that takes a response string.
 */
package com.zennelin.android.activity;

interface OnTaskCompleted {
    void onTaskCompleted(String response);
}
