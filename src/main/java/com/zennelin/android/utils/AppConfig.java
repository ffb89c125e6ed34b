/*
 * Holds the backend addresses, the endpoint URLs built from them, and helpers that turn stored
 * photo paths into URLs. Static initializers set HOST, VIDEO_HOST and HOST2 from the BACKEND
 * property when it is set, or else from fixed addresses. Java runs field initializers and static
 * blocks in textual order, so each URL field is built from the host value set by the block above
 * it. Screen width and height are measured once through the WindowManager and then cached.
 */
package com.zennelin.android.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

public class AppConfig {
    /**
     * The backend's address from the "zennelin.backend" setting (a system property, e.g.
     * http://127.0.0.1:8088/); unset, the addresses below are used.
     */
    public static final String BACKEND = System.getProperty("zennelin.backend");
    public static String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=com.zennelin.android";
    /**
     * Stays "" until the static block below runs; a URL field moved above that block would be
     * built with an empty prefix.
     */
    public static String HOST = "";
    /**
     * Page size: adapters stop asking for more once a page returns fewer items than this.
     */
    public static int RESULT_PER_PAGE = 10;

    static {
        if (BACKEND != null) {
            HOST = BACKEND + "service/api/";
        } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            HOST = "https://www.backend.example/service/api/";
        } else {
            HOST = "https://www.backend.example/service/api/";
        }
    }

    public static String VIDEO_HOST = "";

    static {
        if (BACKEND != null) {
            VIDEO_HOST = BACKEND + "media/live/";
        } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            VIDEO_HOST = "https://media.backend.example/media/live/";
        } else {
            VIDEO_HOST = "https://media.backend.example/media/live/";
        }
    }

    /**
     * These values are joined once when the class loads; assigning HOST later does not change
     * them.
     */
    public static String URL_REPORT_USER = HOST + "pp_report_user.php";
    public static String URL_BLOCK_USER = HOST + "pp_block_user.php";
    public static String URL_DELETE_USER = HOST + "pet_delete_user.php";
    public static String URL_PHOTO_SEND_LIKE = HOST + "petition_instagram_like.php?t=6446";
    public static String URL_PHOTO_SEND_COMMENT = HOST + "save_photo_comment.php?t=6446";
    public static String URL_PHOTO_GET_COMMENTS = HOST + "get_photo_comments.php";
    public static String PATH_GET_APHORISMS_ITEM_PHOTO = HOST + "data/aphorisms/";
    public static String URL_GET_APHORISMS_ITEM = HOST + "get_aphorisms.php";
    public static String URL_USER_FOLLOW_INFO = HOST + "get_follow.php";
    public static String URL_USER_FOLLOWERS_INFO = HOST + "get_followers.php";
    public static String URL_USER_NOTIFICATION_INFO = HOST + "get_notification.php";
    public static String URL_LOGIN = HOST + "login.php?afsdfas=12121";
    public static String URL_REGISTER = HOST + "register.php?t=6446";
    public static String URL_USER_FOLLOW_UNFOLLOW = HOST + "profile_follow_unfollow.php";
    public static String URL_USER_DEFAULT_PHOTO = HOST + "data/default/profile/default";
    public static String URL_USER_UPDATE_PROFILE_INFO = HOST + "get_and_update_profile_info.php";
    public static String URL_PETITIONS_SAVE_ERRORS = HOST + "petitions_save_errors.php";
    public static String URL_PROFILE_VIDEOS_GET = HOST + "petitions_user_profile_videos_get.php?t=6446";
    public static String URL_PROFILE_IMAGES_GET = HOST + "user_profile_images_get.php?t=6446";
    public static String URL_IMAGE__PETITION_USER_PROFILE_UPLOAD = HOST + "user_profile_image_upload_1.php";
    public static String URL_IMAGE__PROFILE_UPLOAD = HOST + "petition_image_upload.php?sadfsd=1212";
    public static String URL_IMAGE_LIKE = HOST + "petition_sign.php?t=6446";
    public static String URL_IMAGE_GET = HOST + "petition_get_2.php";
    public static String URL_IMAGE_GET_3 = HOST + "petition_get_3.php";
    public static String URL_IMAGE_GET_4 = HOST + "petition_get_5.php";
    public static String URL_IMAGE_GET_66 = HOST + "petition_get_66.php";
    public static String URL_USER_SEARCH = HOST + "search_petition.php";
    public static String URL_USER_SEARCH_2 = HOST + "search_petition2.php";
    public static String URL_TOKEN = HOST + "save_token.php?afsdfas=12121";
    public static String URL_USER_PROFILE_INFO = HOST + "get_petition_info.php";
    public static String URL_LOGIN_USER_PROFILE_INFO = HOST + "get_profile_info.php";
    public static String URL_PETITIONS_LOGIN_USER_PROFILE_INFO = HOST + "petition_get_profile_info.php";

    /**
     * fbId is inserted into the Facebook Graph picture URL without encoding.
     */
    public static String getFaceBookUserPic(String fbId) {
        return "https://graph.facebook.com/" + fbId + "/picture?type=small";
    }

    /**
     * Checks run in order: an http URL is returned unchanged; a stored path longer than 2
     * characters, other than the string "null", goes through getProfilePicPath; otherwise a
     * missing, "-1" or "null" fbId gives the default picture and any other fbId gives the Facebook
     * picture. Example: (null, "", "tiny") gives URL_USER_DEFAULT_PHOTO + "_tiny.jpg".
     */
    public static String getUserPhoto(String photo, String fbId, String size) {
        if (photo != null && photo.startsWith("http")) {
            return photo;
        }
        if (photo != null && !photo.equals("null") && photo.length() > 2) {
            return getProfilePicPath(photo, size);
        }
        // The "".equals and "-1".equals tests come before fbId.equals, and fbId == null is tested
        // before it too, so a null fbId never reaches fbId.equals.
        if ("".equals(fbId) || "-1".equals(fbId) || fbId == null || fbId.equals("null")) {
            if (photo != null && photo.startsWith("http") && !"".equals(photo) && !"null".equals(photo)) {
                return photo;
            }
            photo = URL_USER_DEFAULT_PHOTO + "_" + size + ".jpg";
        } else {
            photo = getFaceBookUserPic(fbId);
        }
        return photo;
    }

    public static String getUrlUserDefaultPhoto(String size) {
        return URL_USER_DEFAULT_PHOTO + "_" + size + ".jpg";
    }

    /**
     * A relative path gets HOST and a size suffix: "data/u/5" with "small" gives HOST +
     * "data/u/5_small.jpg". Null gives null.
     */
    public static String getProfilePicPath(String pathToUrl, String size) {
        if (pathToUrl != null) {
            if (pathToUrl.startsWith("http")) {
                return pathToUrl;
            }
            return HOST + pathToUrl + "_" + size + ".jpg";
        }
        return null;
    }

    public static final String ARG_PHOTO_ID = "photo_id";

    /**
     * Site root without "service/api/"; the concert URLs below are built on it.
     */
    public static String HOST2 = "";
    /**
     * A fixed value that BACKEND does not affect.
     */
    public static String HOST_WITHOUT_HTTPS = "http://www.backend.example/";

    static {
        if (BACKEND != null) {
            HOST2 = BACKEND;
        } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT) {
            HOST2 = "https://www.backend.example/";
        } else {
            HOST2 = "https://www.backend.example/";
        }
    }

    public static String URL_ADD_CONCERT = HOST2 + "add_concert.php";
    public static String URL_GET_CONCERT = HOST2 + "get_concert.php";
    public static String URL_SHOW_CONCERT = HOST2 + "concert/";

    /**
     * Returns the lowercase text after the last dot, or null: "Photo.JPG" gives "jpg", while
     * ".nomedia" (dot at index 0) and "clip." (trailing dot) give null.
     */
    public static String getExtension(File f) {
        String ext = null;
        String s = f.getName();
        int i = s.lastIndexOf('.');
        if (i > 0 && i < s.length() - 1) {
            ext = s.substring(i + 1).toLowerCase();
        }
        return ext;
    }

    /**
     * Zero means not measured yet; once set, a value is kept for the life of the process.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            screenHeight = point.y;
        }
        return screenHeight;
    }

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        if (screenWidth == 0) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            screenWidth = point.x;
        }
        return screenWidth;
    }


}
