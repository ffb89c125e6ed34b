/*
 * A base activity that wraps a subclass's layout inside a navigation drawer. Subclasses call
 * setContentView, which inflates the drawer shell, puts their layout into its content frame, and
 * sets up the header, menu listener and drawer toggle. The header shows either the signed-in
 * user's name and avatar or a register prompt, and it is rebuilt on every resume so login changes
 * appear. A static flag in Utils can make onResume restart the activity once. Menu and option
 * items lead to logout, notifications, sharing, store rating and search.
 */
package com.zennelin.android.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zennelin.android.R;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.CircleTransformation;
import com.zennelin.android.utils.Helper;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;
import com.zennelin.android.utils.Utils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class BaseDrawerActivity extends BaseActivity {

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private static final int REQUEST_INVITE = 0;
    DrawerLayout drawerLayout;
    private ImageView ivMenuUserProfilePhoto;
    NavigationView vNavigation;
    private SessionManager session;
/**
 * URL last loaded into the header avatar, built from the current user's photo fields.
 */
String profilePhoto;
    /**
     * Avatar edge in pixels. It is set in setContentView before setupHeader runs, because the
     * Picasso resize reads it.
     */
    int avatarSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    /**
     * Replaces normal content inflation: the drawer layout becomes the window content and the
     * subclass layout is inflated into flContentRoot. The header must be inflated before
     * setupHeader, which reads header view 0.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentViewWithoutInject(R.layout.activity_drawer);
        avatarSize = (int) getResources().getDimension(R.dimen.global_menu_avatar_size);
        drawerLayout = findViewById(R.id.drawerLayout);
        vNavigation = findViewById(R.id.vNavigation);

        vNavigation.inflateHeaderView(R.layout.view_global_menu_header);
        ViewGroup contentContainer = findViewById(R.id.flContentRoot);
        LayoutInflater.from(this).inflate(layoutResID, contentContainer, true);
        bindViews();
        setupHeader();
        setupListener();

        // Marks the first menu entry as selected when the screen opens.
        vNavigation.getMenu().getItem(0).setChecked(true);
        // Ties the toolbar's navigation icon to the drawer. The overridden callbacks only call
        // super.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* Host activity */
                drawerLayout,           /* DrawerLayout object */
                toolbar,  /* nav drawer icon to replace 'Up' caret */
                R.string.openDrawer,  /* "open drawer" description */
                R.string.closeDrawer  /* "close drawer" description */
        ) {

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };

        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
         actionBarDrawerToggle.syncState();
        // For a registered user, the notification item's action view must be a TextView, or the
        // cast fails. It is styled and handed to getUserNotification. Otherwise the notification
        // and logout entries are hidden.
        if(SessionManager.isRegestered(BaseDrawerActivity.this)){
            TextView notificationCounter = (TextView) MenuItemCompat.getActionView(vNavigation.getMenu().findItem(R.id.menu_notification));
            notificationCounter.setGravity(Gravity.CENTER_VERTICAL);
            notificationCounter.setTypeface(null, Typeface.BOLD);
            notificationCounter.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
            getUserNotification(notificationCounter);
        }else{

            setNavMenuVisibility(false, vNavigation.getMenu());

        }


    }

    /**
     * Changes only the notification and logout entries; every other item keeps its visibility.
     */
    private void setNavMenuVisibility(boolean value, Menu navRemove){
        for (int i = 0; i < navRemove.size(); i++) {
            if(navRemove.getItem(i).getItemId() == R.id.menu_notification){
                navRemove.getItem(i).setVisible(value);
            }else if(navRemove.getItem(i).getItemId()==R.id.menu_logout){
                navRemove.getItem(i).setVisible(value);
            }
        }
    }

    /**
     * Switches between the signed-in header and the register header. Because this runs again in
     * onResume, a login or logout done elsewhere appears when the user returns.
     */
    private void setupHeader() {
        View menuHeaderView = vNavigation.getHeaderView(0);

        if(SessionManager.isRegestered(BaseDrawerActivity.this)){
            menuHeaderView.findViewById(R.id.vMenuHeader).setVisibility(View.GONE);
            ivMenuUserProfilePhoto = menuHeaderView.findViewById(R.id.ivMenuUserProfilePhoto);
            TextView ivMenuUserProfileName = menuHeaderView.findViewById(R.id.ivMenuUserProfileName);
            menuHeaderView.findViewById(R.id.vloginedMenuHeader).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onGlobalMenuHeaderClick(v);
                }
            });

            menuHeaderView.findViewById(R.id.vloginedMenuHeader).setVisibility(View.VISIBLE);
            User usr = SessionManager.getCurrentUser(BaseDrawerActivity.this);
            ivMenuUserProfileName.setText( Utils.getUserName(usr.username));
            profilePhoto = AppConfig.getUserPhoto(usr.photoUrl, usr.facebookID,"tiny");
            // Memory and network caching are skipped, so the avatar is fetched again each time and
            // a changed photo shows up.
            RequestCreator creator = Picasso.with(BaseDrawerActivity.this)
                    .load(profilePhoto)

                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.img_circle_placeholder);
            creator
                    .resize(avatarSize, avatarSize)
                    .centerCrop()
                    .transform(new CircleTransformation())
                    .into(ivMenuUserProfilePhoto);
        }else{
            menuHeaderView.findViewById(R.id.vloginedMenuHeader).setVisibility(View.GONE);
            menuHeaderView.findViewById(R.id.vMenuHeader).setVisibility(View.VISIBLE);
            menuHeaderView.findViewById(R.id.vMenuHeader).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(BaseDrawerActivity.this,RegisterActivity.class);
                    // CLEAR_TOP: if a RegisterActivity is already in the task, the activities
                    // above it are removed instead of a second copy being stacked.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }


    }

    /**
     * Replaces the toolbar navigation click with a left-drawer toggle. Without a toolbar nothing
     * is attached.
     */
    @Override
    protected void setupToolbar() {

        super.setupToolbar();
        if (getToolbar() != null) {
            getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                        drawerLayout.closeDrawer(Gravity.LEFT);
                    } else {
                        drawerLayout.openDrawer(Gravity.LEFT);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {

        // The flag is set before restarting, so the new instance passes straight through and the
        // restart happens only once per reset of Utils.isRefreshed.
        if (!Utils.isRefreshed) {
            Utils.isRefreshed = true;
            finish();
            startActivity(getIntent());
        }

        // Still runs after finish() on the restart path, so the header is rebuilt on this instance
        // too.
        super.onResume();
        setupHeader();
    }

    /**
     * Each selection closes the drawer first, then acts on the item id; ids not listed here
     * produce a toast. Returning true lets the tapped item show as selected.
     */
    private void setupListener() {
        final BaseDrawerActivity outer = this;
        vNavigation.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            // This method will trigger on item Click of navigation menu
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {

                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }

                if(menuItem.getItemId()==R.id.menu_logout){
                    Log.d("DDD", "onOptionsItemSelectedonOptionsItemSelected");

                    Helper.logoutUser(outer);
                }else if(menuItem.getItemId()==R.id.menu_notification){
                    Intent intent = new Intent(BaseDrawerActivity.this, NotificationActivity.class);
                    startActivity(intent);
                }
                else if(menuItem.getItemId()==R.id.share_friends){
                    Utils.shareTextUrl(outer,
                            getResources().getString(R.string.text_google_play_url_share_title)
                            ,getResources().getString(R.string.text_google_play_url_share_text),
                            AppConfig.GOOGLE_PLAY_URL);
                }else if(menuItem.getItemId()==R.id.rate_us){
                    onRateUsClicked();
                }else{
                    Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        });
    }

    /**
     * Opens the feed and finishes this screen, so back does not return here.
     */
    public void openFeed() {
        Intent intent = new Intent(BaseDrawerActivity.this,FeedActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Tries the store app through its market scheme. When no app handles that,
     * ActivityNotFoundException falls back to the web store page for the same package name.
     */
    private void onRateUsClicked(){
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }

    }

    /**
     * Same launch point as the view-based overload, but measured on the root view of the avatar
     * image.
     */
    private void openProfile(int userID) {
        View rootView=ivMenuUserProfilePhoto.getRootView();
        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        //x  coordinate
        location[0] += rootView.getWidth()/2;
        UserProfileActivity.startUserProfileFromLocation(location, this, userID);

    }
    /**
     * Passes the view's on-screen top edge and horizontal centre as the animation origin. A view
     * at x=40 that is 200 wide gives x=140.
     */
    private void openProfile(View view,int userID) {

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        //x  coordinate
        location[0] += view.getWidth()/2;
        UserProfileActivity.startUserProfileFromLocation(location, this, userID);

    }

    /**
     * Closes the drawer if it is open, then opens the signed-in user's profile from the tapped
     * header.
     */
    public void onGlobalMenuHeaderClick(final View v) {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
        openProfile(v,SessionManager.getCurrentUser(BaseDrawerActivity.this).idInt);
    }


    /**
     * Only the search action does anything. True is returned for every item, so none reaches the
     * superclass handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_search) {
            Log.d("DDD", "11111111onOptionsItemSelectedonOptionsItemSelected");
            Intent i = new Intent(this, SearchActivity.class);

            startActivity(i);


        }
        return true;
    }

}
