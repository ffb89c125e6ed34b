/*
 * Declares an empty class with no members.
 */
package com.zennelin.android.react;

public class MyReactModule {

}
