/*
 * Declares an empty public class with no fields or methods.
 */
package com.zennelin.android.activity;

public class LiveActivity {
}
