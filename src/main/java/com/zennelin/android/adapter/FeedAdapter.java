/*
 * Supplies a RecyclerView with petition rows and live-video rows held in a list of FeedItem, and
 * binds each row according to its pType. When a row is bound within four places of the list's end,
 * the bottom-reached callback from the constructor runs: it bumps the page count and asks the
 * OnLoadMoreListener for more items. Taps on a row go to the OnFeedItemClickListener, start an
 * activity, or call sign, which toggles the item's signed state and posts the change with Volley.
 * The context and screen width are static, so all adapters and every FeedItem share the values set
 * by the most recently constructed adapter.
 */
package com.zennelin.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zennelin.android.R;
import com.zennelin.android.activity.AddConcertActivity;
import com.zennelin.android.activity.ExoPlayerActivity;
import com.zennelin.android.activity.PetitionProfileActivity;
import com.zennelin.android.activity.UserProfileActivity;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.CircleTransformation;
import com.zennelin.android.utils.Helper;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;
import com.zennelin.android.utils.Utils;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private static String SHOWCASE_ID = "sign9";
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Row positions index this list directly, and getItemCount returns its size. Any method that
     * changes the list must be followed by a change notification from the caller, because none of
     * them sends one.
     */
    private List<FeedItem> feedItems = new ArrayList<>();

    private static final int LIST_AD_DELTA = 20;
    private static final int LIST_AD_DELTA_SS = 30;

    public static final String ACTION_LIKE_BUTTON_CLICKED = "action_like_button_button";
    public static final String ACTION_LIKE_IMAGE_CLICKED = "action_like_image_button";


    /**
     * Receives row taps that the adapter does not handle itself. The communication and talent
     * callbacks get the item last bound to the holder. The more callback gets the view and the
     * holder's adapter position at tap time.
     */
    public interface OnFeedItemClickListener {
        void onCommunicationClick(FeedItem feedItem);

        void onTalentClick(FeedItem feedItem);

        void onMoreClick(View v, int itemPosition);
    }

    private OnFeedItemClickListener onFeedItemClickListener;

    /**
     * Static, so FeedItem constructors and the static ad holder can read it. Each new adapter
     * overwrites it for all existing instances.
     */
    private static Context context;

    /**
     * Display width in pixels less 16dp, written by the constructor. bindView uses it to scale the
     * height of video rows.
     */
    private static int screenWidth;
    /**
     * onCreateViewHolder maps each of these four values to a layout and a holder class.
     * getItemViewType returns only the default value.
     */
    public static final int VIEW_TYPE_DEFAULT = 1;
    public static final int VIEW_TYPE_LOADER = 2;
    public static final int VIEW_TYPE_CHAT_AD = 3;
    public static final int VIEW_TYPE_CHAT_AD_SS = 4;


    private boolean showLoadingView = false;

    private static TextSwitcher tsLikesCounter1;


    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    /**
     * Incremented once for each bottom-reached callback that has a load-more listener to call.
     */
    private int page = 0;
    private boolean isShowHelp = false;

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Replaced in the constructor. bindView calls it without a null check, so a replacement passed
     * to the setter must not be null.
     */
    OnBottomReachedListener onBottomReachedListener;

    private boolean isLoading;
    private RecyclerView mRecyclerView;

    /**
     * Counts the ad holders created across both ad view types.
     */
    private int adIndex = 0;
    int index = 0;
    FeedViewHolder holder1;


    public void setOnBottomReachedListener(OnBottomReachedListener onBottomReachedListener) {

        this.onBottomReachedListener = onBottomReachedListener;
    }


    /**
     * Replaces the list rather than emptying it, so a list obtained earlier from getFeedItems
     * keeps its old contents. The RecyclerView is not notified.
     */
    public void clear() {
        feedItems = new ArrayList<>();
    }

    /**
     * Starts the first load. The load-more listener must be set before this call, or the call
     * fails on a null reference.
     */
    public void init() {
        mOnLoadMoreListener.onLoadMore();

    }

    /**
     * A single feed row. pType 0 marks a petition row; any other value is bound as a live-video
     * row that plays livePath.
     */
    public static class FeedItem {

        String likeIds;
        public int likesCount;
        public String type;
        public String picPath;
        public int id;
        public int userId;
        public String userName = "";
        public String userPhoto = "";
        public String is_singer = "no";
        public boolean isLiked = false;
        /**
         * Default size used only for the aspect ratio when bindView scales a video row to the
         * screen width.
         */
        public int height = Utils.dpToPx(420);
        public int width = Utils.dpToPx(300);
        public int pType = 0;
        public String livePath = "";
        public String pUserName = null;
        public String pPhotoUrl = null;


        public FeedItem(int id, int userId, String picPath, String type, String userName, String userPhoto, int likesCount, String likeIds, int pType, String livePath, String pUserName, String pPhotoUrl, String is_singer) {
            this.id = id;
            this.userId = userId;
            this.picPath = picPath;
            this.type = type;
            this.is_singer = is_singer;
            this.userName = userName;
            this.userPhoto = userPhoto;
            this.likesCount = likesCount;
            this.likeIds = likeIds;
            this.pType = pType;
            this.livePath = livePath;
            this.pUserName = pUserName;
            this.pPhotoUrl = pPhotoUrl;


            // A null likeIds is treated as empty, so the item starts unsigned.
            String strToCompare = likeIds;
            if (strToCompare == null) {
                strToCompare = "";
            }
            // Reads the static context, so an adapter must have been constructed before any
            // FeedItem is built.
            User currentUser = SessionManager.getCurrentUser(context);
            // Ids must be comma-delimited on both sides. With likeIds ",12,45,", user "45" matches
            // ",45,", but user "4" does not match because ",4," is absent.
            if (currentUser != null && strToCompare.contains("," + currentUser.id + ",")) {
                isLiked = true;
            }

        }
    }


    public void updateItems(boolean animated) {
    }

    /**
     * Measures the screen once and installs the bottom-reached callback that drives paging. The
     * RecyclerView must already have a LinearLayoutManager.
     */
    public FeedAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        isShowHelp = false;
        this.mRecyclerView = recyclerView;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;


        // Reserves 16dp of horizontal margin. For example, a 1080-pixel display at 2x density
        // leaves 1048 pixels.
        screenWidth = screenWidth - Utils.dpToPx(16);
        // Captured once, so a layout manager swapped in later is not seen by the callback.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        setOnBottomReachedListener(new OnBottomReachedListener() {
            @Override
            public void onBottomReached(int position) {

                // Both counts are read fresh on each callback and are only logged and adjusted
                // here.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                Log.d("totalItemCount", "totalItemCount=" + totalItemCount);
                Log.d("lastVisibleItem", "lastVisibleItem=" + lastVisibleItem);

                // Without a load-more listener, neither the page count nor the load request
                // changes, but isLoading is still set.
                if (mOnLoadMoreListener != null) {
                    // End has been reached
                    page += 1;
                    // Raised by one page so the count reflects the rows expected once the load
                    // finishes.
                    totalItemCount += AppConfig.RESULT_PER_PAGE;
                    Log.d("adapter", "loadddddddddddddddddddddddddddd");
                    mOnLoadMoreListener.onLoadMore();
                }
                isLoading = true;


            }
        });

    }

    public void addFeedItem(FeedItem feedItem) {
        feedItems.add(feedItem);
    }

    public void removeFeedItems(int pos) {
        feedItems.remove(pos);
    }

    public List<FeedItem> getFeedItems() {
        return feedItems;
    }

    /**
     * Inflates the layout for the view type. The ad types share one layout and differ only in
     * which image they show. Only default rows get click listeners.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("aaaaaaaaa", "bbbbbbb");

        if (viewType == VIEW_TYPE_CHAT_AD_SS) {
            adIndex++;
            Log.d("adindex=", "" + adIndex);
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false);
            FeedViewHolderAD cellFeedViewHolder = new FeedViewHolderAD(itemView);
            cellFeedViewHolder.showInrealChat(false);
            return cellFeedViewHolder;
        } else if (viewType == VIEW_TYPE_CHAT_AD) {
            adIndex++;
            Log.d("adindex=", "" + adIndex);
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false);
            FeedViewHolderAD cellFeedViewHolder = new FeedViewHolderAD(itemView);
            cellFeedViewHolder.showInrealChat(true);
            return cellFeedViewHolder;
        } else if (viewType == VIEW_TYPE_DEFAULT) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_feed, parent, false);
            final FeedViewHolder cellFeedViewHolder = new FeedViewHolder(itemView);
            setupClickableViews(itemView, cellFeedViewHolder);
            return cellFeedViewHolder;
        } else if (viewType == VIEW_TYPE_LOADER) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_feed_loader, parent, false);

            return new LoadingFeedViewHolder(itemView);
        }
        // Reached for any view type other than the four constants.
        return null;
    }


    /**
     * Listeners are attached once per holder and read the holder's position or item at tap time,
     * so they stay correct when the holder is rebound to another row.
     */
    private void setupClickableViews(final View view, final FeedViewHolder cellFeedViewHolder) {
        Log.d("aaaaaaa", "zeeeeeeeee=" + cellFeedViewHolder.getItemId());

        cellFeedViewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap listener must be set before this button is tapped, because it is called
                // without a null check.
                onFeedItemClickListener.onMoreClick(v, cellFeedViewHolder.getAdapterPosition());
            }
        });

        cellFeedViewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getAdapterPosition returns -1 for a holder that is not attached to a position,
                // and get(-1) throws. This probe turns that case into a silent return.
                try {
                    FeedItem item = feedItems.get(cellFeedViewHolder.getAdapterPosition());

                } catch (IndexOutOfBoundsException e) {
                    // if viewholder is invalid then return silently
                    return;
                }

                // Petition rows share a text naming the user. Other rows share the full video path
                // built from livePath.
                if (feedItems.get(cellFeedViewHolder.getAdapterPosition()).pType == 0) {
                    String shareMessage = "Search and find '" + feedItems.get(cellFeedViewHolder.getAdapterPosition()).userName +
                            "' and request that he(or she) enter the live video chat using this app.   " +
                            AppConfig.GOOGLE_PLAY_URL;
                    Utils.shareTextUrl(context, context.getResources().getString(R.string.text_share_petition_subject), shareMessage);
                } else {
                    String shareMessage = "Open video using this link   " + Utils.getFullVideoPath(feedItems.get(cellFeedViewHolder.getAdapterPosition()).livePath) +
                            "   Created by this app.   " +
                            AppConfig.GOOGLE_PLAY_URL;
                    Utils.shareTextUrl(context, "Live video in Petitions", shareMessage);

                }
            }
        });

        // Tapping the counter signs or unsigns, just like tapping the sign button.
        cellFeedViewHolder.tsLikesCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sign(cellFeedViewHolder);
            }
        });


        cellFeedViewHolder.btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sign(cellFeedViewHolder);
            }
        });

        cellFeedViewHolder.btnCommunication.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onFeedItemClickListener != null) {

                    onFeedItemClickListener.onCommunicationClick(cellFeedViewHolder.getFeedItem());
                }

            }
        });

        cellFeedViewHolder.btnTalent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFeedItemClickListener != null) {
                    onFeedItemClickListener.onTalentClick(cellFeedViewHolder.getFeedItem());
                }
            }
        });


        // Petition rows open the petition profile by item id. Other rows open the user profile by
        // userId.
        cellFeedViewHolder.ivUserProfileLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cellFeedViewHolder.getFeedItem().pType == 0) {
                    PetitionProfileActivity.startPetitionProfile(context, cellFeedViewHolder.getFeedItem().id);
                } else {

                    int[] startingLocation = new int[2];
                    v.getLocationOnScreen(startingLocation);
                    // Moves the start point to the tapped view's horizontal centre. A view at
                    // x=100 with width 80 starts at x=140.
                    startingLocation[0] += v.getWidth() / 2;
                    UserProfileActivity.startUserProfileFromLocation(startingLocation, context, cellFeedViewHolder.getFeedItem().userId);
                }
            }
        });

    }


    /**
     * Posts petition_id together with inc, which is "inc" when signing and "dec" when unsigning,
     * to the like endpoint. Both values are fixed at tap time.
     */
    private void sign(final FeedViewHolder cellFeedViewHolder) {
        // The item is captured at click time; a holder that has no position yet is not signed.
        final int adapterPosition = cellFeedViewHolder.getAdapterPosition();
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        final FeedItem feedItem = feedItems.get(adapterPosition);
        final int feedItemId = feedItem.id;
        final int userId = feedItem.userId;
        String inc;
        // The model is toggled before the request goes out. The counter and button are repainted
        // only from the success listener, while the holder still shows the item, and the error
        // listener toggles the values back.
        if (feedItem.isLiked) {
            feedItem.isLiked = false;
            feedItem.likesCount--;
            inc = "dec";
        } else {
            feedItem.likesCount++;
            feedItem.isLiked = true;
            inc = "inc";
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_IMAGE_LIKE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("PublishActivity", "=============================" + response);

                        // A holder reused for another row by now is left to that row.
                        if (cellFeedViewHolder.getFeedItem() != feedItem) {
                            return;
                        }
                        // Exactly 1000 shows "1000". From 1001 on, the counter shows "1K+".
                        if (feedItem.likesCount > 1000) {
                            cellFeedViewHolder.tsLikesCounter.setCurrentText("1K+");
                        } else {
                            cellFeedViewHolder.tsLikesCounter.setCurrentText("" + feedItem.likesCount);
                        }

                        cellFeedViewHolder.btnSign.setTextColor(feedItem.isLiked ? context.getResources().getColor(R.color.signed_petition) : context
                                .getResources().getColor(R.color.sign_petition));
                        cellFeedViewHolder.btnSign.setText(feedItem.isLiked ? context.getResources().getString(R.string.signed_petition) : context
                                .getResources().getString(R.string.sign_petition));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Toggles the state back first, then moves the count in the direction of
                        // the restored state. A count of 7 raised to 8 on signing returns to 7
                        // when the request fails.
                        feedItem.isLiked = !feedItem.isLiked;
                        feedItem.likesCount += feedItem.isLiked ? 1 : -1;
                    }
                }) {
            // Volley calls this when it builds the POST body, so the session user is read at send
            // time, not at tap time.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Hashtable rejects null values, so each value below is built by string
                // concatenation, which always yields a non-null string.
                Map<String, String> map = new Hashtable<String, String>();

                String user_id = "";
                User user = SessionManager.getCurrentUser(context);
                if (user != null) {
                    user_id = user.id;
                } else {
                    user = new User();
                    // With no session user, a random id from -1000 to -5000 is made and saved, so
                    // later requests reuse the same id.
                    user.id = "-" + (RANDOM.nextInt(4001) + 1000);
                    user_id = user.id;
                    SessionManager.setCurrentUser(user, context);

                }
                map.put("user_id", "" + user_id);

                map.put("petition_id", "" + feedItemId);
                map.put("inc", "" + inc);
                return map;
            }
        };
        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(stringRequest);

    }

    /**
     * Only default and loader holders are bound. Default holders receive the item at the same
     * index as the position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Log.d("aaaaaaaaa", "bbbbbbb");

        if (viewHolder instanceof FeedViewHolder) {
            ((FeedViewHolder) viewHolder).bindView(feedItems.get(getRealPosition(position)), getItemCount(), isShowHelp, position);
            // Only the first bind in this adapter's life receives false.
            isShowHelp = true;
        } else if (viewHolder instanceof LoadingFeedViewHolder) {
            ((LoadingFeedViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }

    @Override
    public int getItemCount() {
        return feedItems.size();

    }

    private int getRealPosition(int posi) {
        return posi;
    }


    /**
     * Set by the constructor. bindView fires it for each row bound within four places of the end.
     */
    public interface OnBottomReachedListener {

        /**
         * Callback method to be invoked when the bottom of a recyclerView
         * has been reached
         *
         * @param position The position
         */
        void onBottomReached(int position);

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Inner, not static, so binding can reach the adapter's list and bottom-reached listener.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {

        public TextSwitcher getTsLikesCounter() {
            return tsLikesCounter;
        }


        TextSwitcher tsLikesCounter;
        View overlay;
        TextView ivUserName;
        LinearLayout ivUserProfileLink;
        LinearLayout ivUserProfileLink2;

        TextView likeName;
        RecyclerView rvPhotosLikes;
        ImageView ivUserProfile;
        ImageView ivFeedCenter;
        TextView liveVideo;
        LinearLayout ivFeedBottomLayout;
        TextView btnSign;
        TextView btnTalent;
        TextView btnCommunication;
        ImageButton btnMore;
        ImageButton btnMore2;


        FrameLayout vImageRoot;
        FrameLayout root_view;
        ImageButton btnShare;
        RelativeLayout ivTop;
        FeedItem feedItem;


        int itemCount = 0;


        /**
         * Looks up every child view once. The share button starts hidden, and nothing in bindView
         * shows it again.
         */
        public FeedViewHolder(View itemView) {
            super(itemView);
            ivFeedCenter = itemView.findViewById(R.id.ivFeedCenter);
            liveVideo = itemView.findViewById(R.id.liveVideo);
            ivFeedBottomLayout = itemView.findViewById(R.id.ivFeedBottom);
            btnMore = itemView.findViewById(R.id.btnMore);
            btnSign = itemView.findViewById(R.id.btnSign);
            btnCommunication = itemView.findViewById(R.id.btnCommunication);
            btnMore2 = itemView.findViewById(R.id.btnMore2);
            btnTalent = itemView.findViewById(R.id.btnTalent);
            tsLikesCounter = itemView.findViewById(R.id.tsLikesCounter);
            ivUserProfile = itemView.findViewById(R.id.ivUserProfile);
            vImageRoot = itemView.findViewById(R.id.vImageRoot);

            likeName = itemView.findViewById(R.id.likeName);
            rvPhotosLikes = itemView.findViewById(R.id.rvPhotosLikes);
            root_view = itemView.findViewById(R.id.root_view);
            overlay = itemView.findViewById(R.id.overlay);

            ivTop = itemView.findViewById(R.id.ivTop);
            ivUserName = itemView.findViewById(R.id.ivUserName);
            ivUserProfileLink = itemView.findViewById(R.id.ivUserProfileLink);
            btnShare = itemView.findViewById(R.id.btnShare);
            imagePlayIcon = itemView.findViewById(R.id.imagePlayIcon);
            btnShare.setVisibility(View.GONE);

            ivUserProfileLink2 = itemView.findViewById(R.id.ivUserProfileLink2);


        }

        ImageView imagePlayIcon;

        /**
         * Checks paging first, stores the item, and then shows or hides views for a petition row
         * or a video row. itemCount is the adapter's size and is separate from the field of the
         * same name.
         */
        public void bindView(final FeedItem feedItem, int itemCount, boolean isShowHelp, final int pos) {
            Log.d("wwwwww", "aaaaa1");


            // With 40 items, binding position 36 leaves 4 and requests the next page. The callback
            // runs on every bind within that range.
            if (FeedAdapter.this.feedItems.size() - pos < 5) {
                FeedAdapter.this.onBottomReachedListener.onBottomReached(pos);
            }


            // Stored before any view is set up, because sign's success check and the
            // communication, talent and profile taps all read this reference.
            this.feedItem = feedItem;


            if (feedItem != null) {

                if (feedItem.pType == 0) {
                    ivUserProfileLink2.setVisibility(View.GONE);
                    vImageRoot.setVisibility(View.GONE);
                    imagePlayIcon.setVisibility(View.GONE);
                    ivFeedCenter.setVisibility(View.GONE);
                    liveVideo.setVisibility(View.GONE);
                    ivUserProfileLink.setVisibility(View.VISIBLE);
                    ivUserName.setVisibility(View.VISIBLE);
                    ivUserProfileLink.setGravity(Gravity.CENTER_VERTICAL);
                    ivUserName.setGravity(Gravity.CENTER_VERTICAL);
                    ivUserName.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                    ivUserProfile.setVisibility(View.VISIBLE);
                    btnSign.setVisibility(View.VISIBLE);
                    tsLikesCounter.setVisibility(View.VISIBLE);
                    btnCommunication.setVisibility(View.VISIBLE);
                    btnTalent.setVisibility(View.GONE);
                    btnMore.setVisibility(View.VISIBLE);
                    // Only an is_singer value of exactly "yes" shows the second more button.
                    if ("yes".equals(feedItem.is_singer)) {
                        btnMore2.setVisibility(View.VISIBLE);
                    } else {
                        btnMore2.setVisibility(View.GONE);
                    }
                    Log.d("wwwwww", "aaaaa2");

                    final int position = getAdapterPosition();
                    int imageSize = context.getResources().getDimensionPixelSize(R.dimen.publish_photo_user_avatar_size);
                    String s = feedItem.userPhoto;
                    // An empty photo path falls back to the default avatar URL. A null path is
                    // passed to the image loader as is.
                    if ("".equals(s)) {
                        s = AppConfig.URL_USER_DEFAULT_PHOTO;
                    }
                    // In a single-item list, the header, avatar and bottom bar are hidden.
                    // Otherwise the header shows the user's name and a circular avatar.
                    if (itemCount != 1) {
                        ivTop.setVisibility(View.VISIBLE);
                        ivUserName.setVisibility(View.VISIBLE);
                        ivUserProfile.setVisibility(View.VISIBLE);
                        ivUserName.setText(feedItem.userName);
                        Picasso.with(context)
                                .load(s)
                                .placeholder(R.drawable.img_circle_placeholder)
                                .resize(imageSize, imageSize)
                                .centerCrop()
                                .transform(new CircleTransformation())
                                .into(ivUserProfile);
                        overlay.setVisibility(View.GONE);
                    }
                    else {
                        ivTop.setVisibility(View.GONE);
                        ivUserName.setVisibility(View.GONE);
                        ivUserProfile.setVisibility(View.GONE);
                        ivFeedBottomLayout.setVisibility(View.GONE);

                        Log.d("wwwwww", "aaaaa4");
                    }

                    Log.d("wwwwww", "aaaaa3");

                    // The sign button is recoloured and relabelled from the model on each bind,
                    // because a reused holder may still show another row's state.
                    btnSign.setTextColor(feedItem.isLiked ? context.getResources().getColor(R.color.signed_petition) : context
                            .getResources().getColor(R.color.sign_petition));
                    btnSign.setText(feedItem.isLiked ? context.getResources().getString(R.string.signed_petition) : context
                            .getResources().getString(R.string.sign_petition));

                    if (feedItem.likesCount > 1000) {
                        tsLikesCounter.setCurrentText("1K+");
                    } else {
                        tsLikesCounter.setCurrentText("" + feedItem.likesCount);
                    }


                } else {

                    // A name that is null, empty or the literal text "null" counts as absent and
                    // hides the profile link.
                    if (feedItem.pUserName != null && !"".equals(feedItem.pUserName) && !"null".equals(feedItem.pUserName)) {
                        ivUserProfileLink.setVisibility(View.VISIBLE);
                        ivUserName.setVisibility(View.VISIBLE);
                        ivUserProfileLink.setGravity(Gravity.CENTER_VERTICAL);
                        ivUserName.setGravity(Gravity.CENTER_VERTICAL);
                        ivUserName.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                        ivUserProfile.setVisibility(View.VISIBLE);
                        String s = feedItem.pPhotoUrl;
                        Log.d("profilePhoto3333333=", s);
                        int imageSize = context.getResources().getDimensionPixelSize(R.dimen.publish_photo_user_avatar_size);
                        Picasso.with(context)
                                .load(s)
                                .placeholder(R.drawable.img_circle_placeholder)
                                .resize(imageSize, imageSize)
                                .centerCrop()
                                .transform(new CircleTransformation())
                                .into(ivUserProfile);
                        ivUserName.setText(Utils.getUserName(feedItem.pUserName));
                    } else {
                        ivUserProfileLink.setVisibility(View.GONE);
                        ivUserName.setVisibility(View.GONE);
                        ivUserProfile.setVisibility(View.GONE);
                    }


                    // Scales the stored size to the screen width using integer arithmetic. With
                    // height 1260, width 900 and screenWidth 1064, the height becomes
                    // 1260*1064/900 = 1489 pixels.
                    if (feedItem.height != 0 && screenWidth != 0 && feedItem.width != 0) {
                        ivFeedCenter.getLayoutParams().height = feedItem.height * screenWidth / feedItem.width;
                        ivFeedCenter.requestLayout();
                    }
                    imagePlayIcon.setVisibility(View.GONE);
                    ivFeedCenter.setVisibility(View.GONE);
                    btnSign.setVisibility(View.GONE);
                    btnCommunication.setVisibility(View.GONE);
                    btnMore2.setVisibility(View.GONE);
                    btnTalent.setVisibility(View.GONE);
                    tsLikesCounter.setVisibility(View.GONE);
                    liveVideo.setVisibility(View.VISIBLE);
                    ivUserProfileLink2.setVisibility(View.VISIBLE);
                    vImageRoot.setVisibility(View.VISIBLE);
                    liveVideo.setGravity(Gravity.CENTER);
                    btnMore.setVisibility(View.GONE);
                    // Replaced on each bind, so a tap plays the video of the item bound most
                    // recently.
                    vImageRoot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d("pppppppptttttyyy", "=" + feedItem.pType);

                            String socketUrl = Utils.getFullVideoPath(feedItem.livePath);
                            Intent intent = ExoPlayerActivity.getStartIntent(context, socketUrl);
                            context.startActivity(intent);
                        }
                    });

                    btnSign.setVisibility(View.GONE);
                    btnCommunication.setVisibility(View.GONE);
                    btnMore2.setVisibility(View.GONE);
                    btnTalent.setVisibility(View.GONE);
                    tsLikesCounter.setVisibility(View.GONE);

                }

            }


            // Replaced on each bind. The listener captures this bind's position and item and
            // passes the item's userName as the singer name.
            btnMore2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreClick(v, pos, feedItem.userName);
                }
            });


            // Runs after both branches, so the communication button ends every bind hidden.
            btnCommunication.setVisibility(View.GONE);

        }

        public FeedItem getFeedItem() {
            return feedItem;
        }
    }

    /**
     * The holder for the loader row. onBindViewHolder makes its progress bar indeterminate.
     */
    static class LoadingFeedViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingFeedViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.feedProgressBar);
        }
    }

    public void refresh() {
    }

    public void setTsLikesCounter(TextSwitcher tsLikesCounter) {
        this.tsLikesCounter1 = tsLikesCounter;
    }


    /**
     * Clears the flag that the bottom-reached callback sets.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnFeedItemClickListener(OnFeedItemClickListener onFeedItemClickListener) {
        this.onFeedItemClickListener = onFeedItemClickListener;
    }


    /**
     * Sets the flag and asks for position 0 to be rebound.
     */
    public void showLoadingView() {
        showLoadingView = true;
        notifyItemChanged(0);
    }

    /**
     * Holds the dialog most recently built by onMoreClick, so its concert button dismisses that
     * same dialog.
     */
    AlertDialog alertDialogObject;

    /**
     * The context must be an Activity, because the inflater and the concert launch both cast it. A
     * new dialog is built on each call.
     */
    public void onMoreClick(View v, final int position, String singerName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View view2 = inflater.inflate(R.layout.view_context_menu2, null);
        alertDialogObject = builder.create();
        alertDialogObject.setView(view2);

        Button btnConcert = view2.findViewById(R.id.btnConcert);

        btnConcert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogObject.dismiss();

                // Dismisses first, then starts the concert screen with the singer name captured
                // when the dialog was built.
                AddConcertActivity.startAddConcertActivity((Activity) context, singerName);
            }
        });

        // The dialog is not shown while the activity is finishing.
        if (!((Activity) context).isFinishing()) {
            alertDialogObject.show();
        }
    }


    /**
     * View holder to display ad
     */
    public static class FeedViewHolderAD extends RecyclerView.ViewHolder {

        ImageView inrealchat;
        ImageView saysomething;

        /**
         * Both images are wired at creation, and showInrealChat then shows exactly one of them. It
         * uses the adapter's static context to start the store page.
         */
        public FeedViewHolderAD(View itemView) {
            super(itemView);
            inrealchat = itemView.findViewById(R.id.inrealchat);
            saysomething = itemView.findViewById(R.id.saysomething);
            saysomething.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onSaySomethingClicked();
                }
            });
            inrealchat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRateUsClicked();

                }
            });
        }

        /**
         * true shows the first image and its app link; false shows the second.
         */
        public void showInrealChat(boolean inrealChat) {
            if (inrealChat) {
                inrealchat.setVisibility(View.VISIBLE);
                saysomething.setVisibility(View.GONE);
            } else {
                inrealchat.setVisibility(View.GONE);
                saysomething.setVisibility(View.VISIBLE);
            }
        }

        private static final String APP_PACKAGE_SS = "saysomething.android";
        private static final String APP_PACKAGE = "com.inrealchat.android";

        /**
         * Tries the store app's market scheme first. If no activity can handle it, the store's web
         * page for the same package opens instead.
         */
        private void onSaySomethingClicked() {
            try {
                Uri uri = Uri.parse("market://details?id=" + APP_PACKAGE_SS);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(goToMarket);
            } catch (android.content.ActivityNotFoundException anfe) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PACKAGE_SS);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(goToMarket);
            }
        }

        private void onRateUsClicked() {
            try {
                Uri uri = Uri.parse("market://details?id=" + APP_PACKAGE);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(goToMarket);
            } catch (android.content.ActivityNotFoundException anfe) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PACKAGE);
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(goToMarket);
            }
        }
    }
}
