/*
 * Plain data holder whose constructor fills each field with a non-null default, so a fresh
 * instance counts as unregistered to SessionManager.isRegestered.
 */
package com.zennelin.android.utils;

public class User {

    public String id;
    public String name;
    public String key;
    public String lang;
    public String firebaseKey;
    public int liveCount;
    public int idInt;
    public String username;
    public String password;
    public String email;
    public String facebookID;
    public String googleID;
    public String gender;
    public String photoUrl;
    public String friendsList;

    public User() {
        // Math.random() lies in [0,1). Multiplying by 4001 and adding 1000 gives [1000,5001), and
        // the int cast truncates that to 1000..5000. For example, 0.5 gives 3000.5, which becomes
        // "-3000".
        id = "-" + (int) (Math.random() * (5001 - 1000) + 1000);
        name = "";
        key = "";
        lang ="";
        firebaseKey = "";
        liveCount = 0;
        // -1 together with the empty username is the unregistered marker.
        idInt = -1;
        username = "";
        password = "";
        email = "";
        facebookID = "-1";
        googleID = "-1";
        gender = "";
        photoUrl = "";
        friendsList = "";
    }

}
