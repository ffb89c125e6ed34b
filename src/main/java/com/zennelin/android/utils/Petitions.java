/*
 * Holds one user found by search: id, photo URL, Facebook id and name.
 */
package com.zennelin.android.utils;

public class Petitions {

    public int id = -1;
    public String photoUrl = "";
    public String facebookID = "";
    public String name = "";
    public Petitions() {
    }
}
