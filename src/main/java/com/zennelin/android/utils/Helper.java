/*
 * Groups the app's Volley POST calls for registration, push-token upload, follow/unfollow and live
 * user search, along with path and file helpers. Every request goes through one queue, created
 * lazily on the application context. Follow and unfollow are instance methods: isRequested allows
 * one follow request at a time per Helper instance and is cleared in either callback. registerUser
 * shows a non-cancelable progress dialog kept in the static pDialog and hides it on a reply or an
 * error; only a successful reply reaches the caller's callback. Each change to the search text
 * cancels pending requests tagged with the adapter, so only the newest text fills the list.
 */
package com.zennelin.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennelin.android.R;
import com.zennelin.android.adapter.SearchListAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {

    private static final String TAG = Helper.class.getSimpleName();
    /**
     * Created by registerUser. showDialog and hideDialog assume it has already been set.
     */
    private static ProgressDialog pDialog;
    private static RequestQueue requestQueue;
    /**
     * Kept per instance, so two Helper objects can each have a follow request pending at the same
     * time.
     */
    private boolean isRequested = false;
    public static final String ACTION_FOLLOW = "follow";
    public static final String ACTION_UN_FOLLOW = "unfollow";

    /** The app's one request queue, so a request does not start dispatcher threads of its own. */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Works only after registerUser has created pDialog.
     */
    private static void showDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private static void hideDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Sends user_id1 and user_id2 unchanged with the "follow" action. btnFollow is relabelled only
     * when the server reports success.
     */
    public void follow(final int user_id1, final int user_id2, View btnFollow, Activity activity) {
        followAction(user_id1, user_id2, ACTION_FOLLOW, btnFollow, activity);
    }
    public void unFollow(final int user_id1, final int user_id2, View btnFollow, Activity activity) {
        followAction(user_id1, user_id2, ACTION_UN_FOLLOW, btnFollow, activity);
    }

    /**
     * If a request from this instance is still pending, the call is dropped without any notice to
     * the caller.
     */
    private void followAction(final int user_id1, final int user_id2, final String action, final View btnFollow, final Activity activity) {
        if (!isRequested) {

            StringRequest strReq = new StringRequest(Request.Method.POST,
                    AppConfig.URL_USER_FOLLOW_UNFOLLOW, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        boolean error = jObj.getBoolean("error");

                        // Check for error
                        if (!error) {
                            Log.d("UserProfileActivity","=============================UU3=" + user_id1);

                            Log.d("UserProfileActivity","=============================" + action);
                            // Sets the label from the action that was sent, not from anything in
                            // the reply.
                            if (action.equals(ACTION_FOLLOW)) {
                                if (btnFollow instanceof TextView) {
                                    ((TextView) btnFollow).setText(R.string.button_following);
                                } else if (btnFollow instanceof Button) {
                                    ((Button) btnFollow).setText(R.string.button_following);
                                }
                            } else if (action.equals(ACTION_UN_FOLLOW)) {

                                if (btnFollow instanceof TextView) {
                                    ((TextView) btnFollow).setText(R.string.button_follow);
                                }
                                if (btnFollow instanceof Button) {
                                    ((Button) btnFollow).setText(R.string.button_follow);
                                }

                            }
                            // Picks the button colours from the label that was just set.
                            correctColors((TextView)btnFollow, activity);
                        }
                    } catch (JSONException e) {
                        // JSON error
                        e.printStackTrace();
                    }
                    Log.d("UserProfileActivity","=============================" + response);
                    // Also cleared after a JSON error, so the next tap can send a new request.
                    isRequested = false;
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    isRequested = false;
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {

                    Map<String, String> params = new Hashtable<String, String>();

                    params.put("user_id1", "" + user_id1);
                    params.put("user_id2", "" + user_id2);
                    Log.d("UserProfileActivity","=============================UU1=" + user_id1);
                    Log.d("UserProfileActivity","=============================UU2=" + user_id2);
                    params.put("action", action);
                    Log.d("UserProfileActivity","=============================2=" + action);


                    return params;
                }
            };

            getRequestQueue(activity).add(strReq);
            // Set after queuing the request. Volley delivers replies on the main thread later, so
            // no reply can clear the flag before it is set.
            isRequested = true;
        }
    }

    /**
     * Each call replaces pDialog with a new dialog. The callback gets the new user's id only when
     * the reply has "error" false.
     */
    public static void registerUser(final FirebaseAnalytics mFirebaseAnalytics, final User user, final Context context, final MyCallBackInterface callback) {

        pDialog = new ProgressDialog(context);
        pDialog.setCancelable(false);
        pDialog.setMessage(context.getString(R.string.text_registering));
        showDialog();

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_REGISTER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Register Response: " + response.toString());
                hideDialog();
                try {
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    Log.d(TAG, "Register Response status: " + error);
                    // Check for error node in json
                    if (!error) {
                        Log.d(TAG, "Register Response status: " + 1);
                        int id = jObj.getInt("id");
                        Log.d(TAG, "Register Response status: " + 2);
                        callback.onDoComplete(id);

                    } else {
                        // A refused registration is shown to the user as the server's error_msg
                        // and logged as an "errorMsg" analytics event. The callback is not called.
                        String errorMsg = jObj.getString("error_msg");
                        Bundle bundle = new Bundle();
                        bundle.putString("Message", errorMsg);
                        mFirebaseAnalytics.logEvent("errorMsg", bundle);
                        Toast.makeText(context,
                                errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged to analytics: the dialog is already hidden,
                    // nothing is shown to the user and the callback is not called.
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", e.getMessage());
                    mFirebaseAnalytics.logEvent("JSONException", bundle);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Registration Error: " + error.getMessage());
                Bundle bundle = new Bundle();
                bundle.putString("Message", error.getMessage());
                mFirebaseAnalytics.logEvent("onErrorResponse", bundle);

                // The dialog is hidden on a network error too, so a failed registration never
                // leaves it stuck on screen.
                hideDialog();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", user.username);
                params.put("password", user.password);
                params.put("facebook_id", user.facebookID);
                params.put("google_id", user.googleID);
                params.put("gender", user.gender);
                params.put("photo_url", user.photoUrl);
                params.put("friend_list", user.friendsList);
                // A missing token or key is sent as an empty value instead of null.
                if (SessionManager.getRegToken(context) != null) {
                    params.put("token", SessionManager.getRegToken(context));
                } else {
                    params.put("token", "");
                }

                if (SessionManager.getUserKey(context) != null) {
                    params.put("key", SessionManager.getUserKey(context));
                } else {
                    params.put("key", "");
                }

                params.put("package_name", context.getPackageName());

                return params;
            }

        };

        // Adding request to request queue
        getRequestQueue(context).add(strReq);
    }

    /**
     * Clears the stored user, finishes the current activity and starts it again with the intent
     * that opened it, so the screen reloads without a user.
     */
    public static void logout(Activity activity) {

        SessionManager.clearCurrentUser(activity);
        activity.finish();
        Intent toDashboard = activity.getIntent();
        activity.startActivity(toDashboard);

    }

    /**
     * Does the same as logout.
     */
    public static void logoutUser(final Activity activity) {
        logout(activity);
    }

    /**
     * Any label other than the follow text, such as the following text, gets the pressed
     * background with white text. The exact follow text gets the following drawable with black
     * text.
     */
    public void correctColors(TextView btnFollow, Activity activity) {
        if(!btnFollow.getText().equals(activity.getString(R.string.button_follow))) {
            btnFollow.setBackgroundResource(R.color.btn_send_pressed);
            btnFollow.setTextColor(Color.parseColor("#ffffff"));
        } else {
            btnFollow.setBackgroundResource(R.drawable.btn_following);
            btnFollow.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * The token and language are saved locally only after the server answers. A user_id of -1
     * sends the token without marking it as tied to a user.
     */
    public static void sendRegistrationToServer(final String token, final int user_id, final String lang, final Context activity) {
        Log.e(TAG, "sendRegistrationToServer");

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_TOKEN, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Login Response: " + response.toString());


                SessionManager.setRegToken(token, activity);
                SessionManager.setRegUserLang(lang, activity);
                if (user_id != -1) {
                    SessionManager.setRegTokenWithUser("1", activity);
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Login Error: " + error.getMessage());

            }
        }) {


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // No key is stored before one is set, and a null value fails the whole request.
                params.put("user_key", SessionManager.getUserKey(activity) != null ? SessionManager.getUserKey(activity) : "");

                params.put("firebase_token", token);
                params.put("user_id", "" + user_id);
                params.put("lang", lang);
                return params;
            }

        };

        getRequestQueue(activity).add(strReq);
    }


    /**
     * Paths starting with "http" are returned unchanged, and null returns null. For example,
     * "u/12" with regVersion "3" becomes HOST + "u/12_3.jpg".
     */
    public static String getProfilePicPath(String path, String regVersion) {
        if (path != null) {
            if (path.startsWith("http")) {
                return path;
            } else {
                return AppConfig.HOST + path + "_" + regVersion + ".jpg";
            }
        } else {
            return null;
        }
    }

    /**
     * For example, "p/5" becomes HOST + "p/5_android.jpg". Full "http" URLs pass through
     * unchanged.
     */
    public static String getPicPath(String picPath) {
        if (picPath != null) {
            if (picPath.startsWith("http")) {
                return picPath;
            } else {
                return AppConfig.HOST + picPath + "_android.jpg";
            }
        } else {
            return null;
        }
    }

    /**
     * For example, "p/5" becomes HOST + "p/5_original.gif". Null returns null.
     */
    public static String getGifPath(String picPath) {
        if (picPath != null) {
            if (picPath.startsWith("http")) {
                return picPath;
            } else {
                return AppConfig.HOST + picPath + "_original.gif";
            }
        } else {

            return null;
        }
    }

    /**
     * Compresses at JPEG quality 100. Base64.DEFAULT inserts a line break every 76 characters of
     * output.
     */
    public static String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }



    /**
     * Returns the lowercase text after the last dot, for example "Photo.JPG" gives "jpg". It
     * returns null when there is no dot, when the name starts with the only dot (".nomedia"), or
     * when the name ends with a dot ("file.").
     */
    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');

        if (i > 0 &&  i < s.length() - 1) {
            ext = s.substring(i+1).toLowerCase();
        }
        return ext;
    }

    /**
     * Passes no placeholder views, so search results never toggle an empty-state image or text.
     */
    public static void activateSearch(final SearchView searchView, final SearchListAdapter adapter, final Activity activity) {
        activateSearch(searchView, adapter, activity, null, null);
    }

    /**
     * textView must be given whenever imageView is, because the two are shown and hidden together
     * behind a null check on imageView alone.
     */
    public static void activateSearch(final SearchView searchView, final SearchListAdapter adapter, final Activity activity, final ImageView imageView, final TextView textView) {

        // Expands the search field so it is open for typing at once.
        searchView.setIconified(false);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, because
                // results already follow each keystroke.
                return false;
            }


            @Override
            public boolean onQueryTextChange(final String newText) {
                // An answer for an earlier text must not replace the list for this one.
                getRequestQueue(activity).cancelAll(adapter);
                // Clearing the text empties the list and shows the placeholder without sending a
                // request.
                if (TextUtils.isEmpty(newText)) {
                    adapter.clearSearchItems();
                    adapter.notifyDataSetChanged();
                    if (imageView != null) {
                        imageView.setVisibility(View.VISIBLE);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    StringRequest request = new StringRequest(
                            Request.Method.POST,
                            AppConfig.URL_USER_SEARCH_2, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {


                            Log.d("aaa", "sssssssssssssssss=: " + response);
                            // The list is cleared on every reply, so a reply with "error" true
                            // still leaves it empty.
                            adapter.clearSearchItems();
                            try {
                                JSONObject jObj = new JSONObject(response);
                                boolean error = jObj.getBoolean("error");


                                // "error" false hides the placeholder. "error" true shows it and
                                // brings it in front of the list.
                                if (!error) {

                                    if (imageView != null) {
                                        imageView.setVisibility(View.GONE);
                                        textView.setVisibility(View.GONE);
                                    }

                                } else {
                                    if (imageView != null) {
                                        imageView.setVisibility(View.VISIBLE);
                                        textView.setVisibility(View.VISIBLE);
                                        imageView.bringToFront();
                                        textView.bringToFront();
                                    }
                                }

                                // The users array is read in both cases. If it is missing, an
                                // exception is thrown and caught, and the list stays cleared.
                                JSONArray users = jObj.getJSONArray("users");
                                for (int i = 0; i < users.length(); ++i) {
                                    JSONObject user = users.getJSONObject(i);
                                    String fb_id = user.getString("fb_id");
                                    String up = user.getString("user_photo");

                                    Log.d("aaa", "ffffffffffffffffffff=: " + fb_id);
                                    String photo_url = AppConfig.getUserPhoto(up, fb_id, "tiny");
                                    String name = user.getString("name");

                                    int id = user.getInt("id");

                                    Petitions item = new Petitions();
                                    item.id = id;
                                    item.photoUrl = photo_url;
                                    item.facebookID = fb_id;
                                    item.name = name;

                                    adapter.addSearchItem(item);

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            if (error != null) {
                                String errorMessage = error.toString();
                                Toast.makeText(activity, errorMessage, Toast.LENGTH_LONG).show();
                            }


                        }
                    }) {


                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params = new Hashtable<String, String>();

                            params.put("srch", "" + newText);

                            return params;
                        }
                    };

                    // This tag lets the next text change cancel the request through cancelAll.
                    request.setTag(adapter);
                    getRequestQueue(activity).add(request);
                }
                // Returning true marks the text change as handled here.
                return true;
            }
        });
    }
}
