/*
 * Shows a vertical feed of user posts, each as an avatar, a name, a like counter and a tile that
 * opens a video player on its livePath. Callers fill the list with addFeedItem, and
 * onBindViewHolder hands each FeedItem2 to FeedViewHolder.bindView. When a bind lands within five
 * rows of the end, the bottom-reached listener set up in the constructor advances page and calls
 * the load-more listener, which must be set beforehand. Like taps post to the server with Volley
 * and write the returned count into the row's TextSwitcher. The constructor fills the static
 * context and screenWidth, which the nested classes and FeedItem2 read.
 */
package com.zennelin.android.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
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
import android.widget.Toast;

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
import com.zennelin.android.activity.CommentsActivity;
import com.zennelin.android.activity.ExoPlayerActivity;
import com.zennelin.android.activity.PetitionProfileActivity;
import com.zennelin.android.activity.RegisterActivity;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.CircleTransformation;
import com.zennelin.android.utils.Helper;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;
import com.zennelin.android.utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FeedAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static and shared by every adapter instance and the static nested classes. FeedItem2 and
     * FeedViewHolderAD read it, so an adapter must be constructed before either is created.
     */
    private static Context context;
    public static final String ACTION_LIKE_IMAGE_CLICKED = "action_like_image_button";
    public static final String ACTION_LIKE_BUTTON_CLICKED = "action_like_button_button";
    public static final int VIEW_TYPE_DEFAULT = 1;
    public static final int VIEW_TYPE_LOADER = 2;
    public static final int VIEW_TYPE_CHAT_AD = 3;
    public static final int VIEW_TYPE_CHAT_AD_SS = 4;
    private static String SHOWCASE_ID = "sign9";
    /**
     * Backing list for every row. addFeedItem, removeFeedItems and clear change it without
     * notifying the RecyclerView.
     */
    private List<FeedItem2> feedItems = new ArrayList<>();
    private boolean showLoadingView = false;
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int totalItemCount = 0, lastVisibleItem;
    /**
     * Counts load-more triggers, starting at 0. It goes up by one each time onBottomReached finds
     * a load-more listener.
     */
    private int page = 0;
    private OnFeedItemClickListener onFeedItemClickListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isShowHelp = false;
    private int adIndex = 0;
    /**
     * Usable row width in pixels: the display width minus 16dp. bindView uses it to scale the
     * media height.
     */
    private static int screenWidth;
    /**
     * Static, so the last TextSwitcher passed to setTsLikesCounter is shared by all adapter
     * instances.
     */
    private static TextSwitcher tsLikesCounter1;
    private RecyclerView myRecyclerView;
    FeedViewHolder holder1;
    private static final int LIST_AD_DELTA = 20;
    private static final int LIST_AD_DELTA_SS = 30;
    int index = 0;
    OnBottomReachedListener onBottomReachedListener;

    public void setOnBottomReachedListener(
            OnBottomReachedListener onBottomReachedListener) {

        this.onBottomReachedListener = onBottomReachedListener;
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager. Its layout manager is cast here,
     * and the listener built below calls it on every trigger.
     */
    public FeedAdapter2(Context context1, RecyclerView recyclerView) {
        context = context1;
        isShowHelp = false;
        final LinearLayoutManager linearLayoutManager;
        this.myRecyclerView = recyclerView;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        // Takes 16dp off the raw display width so scaled rows fit inside the margins.
        screenWidth -= Utils.dpToPx(16);
        linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        // Builds the one bottom-reached listener. bindView calls it, so it is never null when rows
        // are bound.
        setOnBottomReachedListener(new OnBottomReachedListener() {

            @Override
            public void onBottomReached(int position) {
                // Reads live counts from the layout manager at trigger time rather than caching
                // them.
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                Log.d("totalItemCount", "totalItemCount=" + totalItemCount);
                Log.d("lastVisibleItem", "lastVisibleItem=" + totalItemCount);
                if (mOnLoadMoreListener != null) {
                    // Only counts a page when someone is listening for it; isLoading is set either
                    // way.
                    page = page + 1;
                    totalItemCount = totalItemCount + AppConfig.RESULT_PER_PAGE;
                    Log.d("adapter", "loadddddddddddddddddddddddddddd");
                    mOnLoadMoreListener.onLoadMore();
                }
                isLoading = true;
            }
        });
    }

    /**
     * Swaps in a new empty list instead of clearing the old one, so a list returned earlier by
     * getFeedItems keeps its items.
     */
    public void clear() {
        feedItems = new ArrayList<>();
    }

    /**
     * Starts the first load. Unlike onBottomReached, it does not check for null, so
     * setOnLoadMoreListener must be called first.
     */
    public void init() {
        mOnLoadMoreListener.onLoadMore();

    }

    public void addFeedItem(FeedItem2 feedItem) {
        feedItems.add(feedItem);
    }

    /**
     * position is a feedItems index.
     */
    public void removeFeedItems(int position) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException, and the RecyclerView is not
        // notified of the removal.
        feedItems.remove(position);
    }

    public List<FeedItem2> getFeedItems() {
        return feedItems;
    }

    public void refresh() {
    }

    /**
     * Returns the default type for every position, so onCreateViewHolder only takes its feed-row
     * branch here.
     */
    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_DEFAULT;
    }


    /**
     * Builds a holder for the requested type. The two ad types share one layout and differ only in
     * which image showInrealChat leaves visible. An unknown type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("aaaaaaaaa", "bbbbbbb");
        RecyclerView.ViewHolder holder = null;
        final FeedViewHolder holder1;


        if (viewType == VIEW_TYPE_CHAT_AD_SS) {
            // adIndex counts ad holders created, not ads shown, because holders are recycled.
            adIndex += 1;
            Log.d("adindex=", "" + adIndex);
            View v = LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false);
            final FeedViewHolderAD holder2 = new FeedViewHolderAD(v);
            holder2.showInrealChat(false);
            holder = holder2;
        } else if (viewType == VIEW_TYPE_CHAT_AD) {
            adIndex += 1;
            Log.d("adindex=", "" + adIndex);
            View v = LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false);
            final FeedViewHolderAD holder2 = new FeedViewHolderAD(v);
            holder2.showInrealChat(true);
            holder = holder2;
        } else if (viewType == VIEW_TYPE_DEFAULT) {
            final View view = LayoutInflater.from(context).inflate(R.layout.item_feed2, parent, false);

            holder1 = new FeedViewHolder(view);
            // Only logs the new holder's item id; the click listeners are attached later, in
            // bindView.
            setupClickableViews(view, holder1);
            holder = holder1;
        } else if (viewType == VIEW_TYPE_LOADER) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_feed_loader, parent, false);
            holder = new LoadingFeedViewHolder(v);

        }
        return holder;
    }

    private void setupClickableViews(final View view, final FeedViewHolder cellFeedViewHolder) {

        Log.d("aaaaaaa", "zeeeeeeeee=" + cellFeedViewHolder.getItemId());
    }

    /**
     * Toggles the like state locally first, then posts "inc" or "dec" with the post id. For
     * example, an item at 7 likes that is not yet liked becomes 8 and liked, and "inc" is sent.
     */
    private void sign(final FeedViewHolder cellFeedViewHolder) {
        final String inc;
        final int itemPosition = cellFeedViewHolder.getAdapterPosition();
        final int id = feedItems.get(itemPosition).id;
        int userId = feedItems.get(itemPosition).userId;
        if (feedItems.get(itemPosition).isLiked) {
            feedItems.get(itemPosition).isLiked = false;
            feedItems.get(itemPosition).likesCount -= 1;
            inc = "dec";
        } else {
            feedItems.get(itemPosition).likesCount += 1;
            feedItems.get(itemPosition).isLiked = true;
            inc = "inc";
        }
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_IMAGE_LIKE, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d("PublishActivity", "=============================" + response);

                // Shows "1K+" only above 1000: 1001 shows "1K+", and 1000 shows "1000". The count
                // comes from the local item, not from the response.
                if (feedItems.get(itemPosition).likesCount > 1000) {
                    cellFeedViewHolder.tsLikesCounter.setCurrentText("1K+");
                } else {
                    cellFeedViewHolder.tsLikesCounter.setCurrentText(feedItems.get(itemPosition).likesCount + "");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<String, String>();
                String user_id = "";
                User user = SessionManager.getCurrentUser(context);
                if (user != null) {
                    user_id = user.id;
                } else {
                    // no session yet: store a temporary negative id
                    user = new User();
                    // Math.random() times 4001 plus 1000, cast to int, gives 1000 to 5000, so the
                    // id is "-1000" to "-5000".
                    user_id = "-" + (int) (Math.random() * (5001 - 1000) + 1000);
                    user.id = user_id;
                    // Saves the temporary user so later requests in the same session reuse this id
                    // instead of drawing a new one.
                    SessionManager.setCurrentUser(user, context);
                }
                params.put("user_id", "" + user_id);
                params.put("petition_id", "" + id);
                params.put("inc", "" + inc);
                return params;
            }

        };

        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(strReq);
    }


    /**
     * Binds only feed rows and loader rows. Ad holders are left as created, with whichever image
     * showInrealChat picked.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Log.d("aaaaaaaaa", "bbbbbbb");
        if (holder instanceof FeedViewHolder) {
            ((FeedViewHolder) holder).bindView(feedItems.get(getRealPosition(position)), getItemCount(), isShowHelp, position);
            // Only the first feed row bound after construction gets isShowHelp false. Every later
            // bind passes true.
            isShowHelp = true;
        } else if (holder instanceof LoadingFeedViewHolder) {
            ((LoadingFeedViewHolder) holder).progressBar.setIndeterminate(true);
        }

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v) {
            super(v);
        }

    }


    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }

    public interface OnBottomReachedListener {

        public void onBottomReached(int position);

    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    /**
     * Adapter positions map one to one onto feedItems indexes.
     */
    private int getRealPosition(int position) {
        return position;
    }

    public void setTsLikesCounter(TextSwitcher textSwitcher) {
        this.tsLikesCounter1 = textSwitcher;
    }

    /**
     * Clears the loading flag that onBottomReached sets.
     */
    public void setLoaded() {
        isLoading = false;
    }


    /**
     * Plain data for one feed row. Fields are public and set directly by callers after
     * construction.
     */
    public static class FeedItem2 {
        public int id;
        public int userId;
        String likeIds;
        public String userName = "", userPhoto = "";
        public int likesCount;
        public String is_singer = "no";
        public boolean isLiked = false;

        /**
         * Default media size of 420dp by 300dp. bindView uses only the ratio, scaling it to
         * screenWidth.
         */
        public int height = Utils.dpToPx(420);
        public int width = Utils.dpToPx(300);
        public int pType = 0;
        public String type;
        public String livePath = "";
        public String picPath;
        public String pUserName = null, pPhotoUrl = null;

        public FeedItem2(int id, int userId, String userName, String userPhoto, int likesCount, String livePath) {
            this.id = id;
            this.userId = userId;
            this.userName = userName;
            this.userPhoto = userPhoto;
            this.likesCount = likesCount;
            this.livePath = livePath;
            // isLiked becomes true only when likeIds holds the current user's id wrapped in
            // commas. For example, user "12" matches ",5,12,30," but not "5,12" or ",112,".
            if (likeIds == null)
                likeIds = "";
            User user = SessionManager.getCurrentUser(context);
            if (user != null && likeIds.contains("," + user.id + ","))
                isLiked = true;
        }
    }


    /**
     * An inner, non-static class, so each holder reads the adapter's feedItems,
     * onBottomReachedListener and sendLike directly.
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder {

        TextView liveVideo;
        LinearLayout ivFeedBottomLayout;
        ImageButton btnLike, btnMore, btnMore2;
        TextSwitcher tsLikesCounter;
        FeedItem2 feedItem;
        ImageButton btnComments;
        ImageView ivFeedCenter, ivUserProfile;
        LinearLayout ivUserProfileLink, ivUserProfileLink2;

        View overlay;
        RelativeLayout ivTop;
        TextView ivUserName;
        TextView btnLikeCount;
        TextView likeName;
        ImageButton btnShare;
        ImageView imagePlayIcon;
        RecyclerView rvPhotosLikes;
        FrameLayout root_view;
        FrameLayout vImageRoot;
        int itemCount = 0;

        public TextSwitcher getTsLikesCounter() {
            return tsLikesCounter;
        }

        public FeedViewHolder(View view) {
            super(view);
            ivFeedCenter = view.findViewById(R.id.ivFeedCenter);

            liveVideo = view.findViewById(R.id.liveVideo);
            ivFeedBottomLayout = view.findViewById(R.id.ivFeedBottom);

            btnLike = view.findViewById(R.id.btnLike);
            btnComments = view.findViewById(R.id.btnComments);

            tsLikesCounter = view.findViewById(R.id.tsLikesCounter);

            ivUserProfile = view.findViewById(R.id.ivUserProfile);
            vImageRoot = view.findViewById(R.id.vImageRoot);
            likeName = view.findViewById(R.id.likeName);
            rvPhotosLikes = view.findViewById(R.id.rvPhotosLikes);
            root_view = view.findViewById(R.id.root_view);

            overlay = view.findViewById(R.id.overlay);
            ivTop = view.findViewById(R.id.ivTop);
            ivUserName = view.findViewById(R.id.ivUserName);
            ivUserProfileLink = view.findViewById(R.id.ivUserProfileLink);
            imagePlayIcon = view.findViewById(R.id.imagePlayIcon);
            ivUserProfileLink2 = view.findViewById(R.id.ivUserProfileLink2);
        }

        /**
         * Rebinds all listeners on every call, so recycled holders always act on the item just
         * bound.
         */
        public void bindView(final FeedItem2 feedItem, int itemCount, boolean isShowHelp, int position) {
            Log.d("wwwwww", "aaaaa1");
            // Fires on every bind that lands within 5 of the end of feedItems. Each such bind
            // calls onBottomReached again.
            if ((feedItems.size() - position) < 5) {
                onBottomReachedListener.onBottomReached(position);
            }
            this.feedItem = feedItem;
            // A null item leaves the holder's views as they were from its previous bind, while
            // feedItem is still set to null.
            if (feedItem != null) {
                tsLikesCounter.setCurrentText(feedItem.likesCount + "");
                ivUserProfileLink.setVisibility(View.VISIBLE);
                ivUserName.setVisibility(View.VISIBLE);
                ivUserProfileLink.setGravity(Gravity.CENTER_VERTICAL);
                ivUserName.setGravity(Gravity.CENTER_VERTICAL);
                ivUserName.setTextColor(ContextCompat.getColor(context, R.color.text_black));
                ivUserProfile.setVisibility(View.VISIBLE);
                String url = feedItem.userPhoto;
                Log.d("profilePhoto3333333=", url);
                // Loads the avatar as a square of the publish avatar dimension, center-cropped and
                // made round, with a placeholder until it arrives.
                int size = context.getResources()
                        .getDimensionPixelSize(R.dimen.publish_photo_user_avatar_size);
                Picasso.with(context)
                        .load(url)
                        .placeholder(R.drawable.img_circle_placeholder)
                        .resize(size, size)
                        .centerCrop()
                        .transform(new CircleTransformation())
                        .into(ivUserProfile);
                ivUserName.setText(Utils.getUserName(feedItem.userName));
                // The like button goes through sendLike, which takes the count from the server
                // response rather than changing the item first.
                btnLike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendLike(feedItem.id, tsLikesCounter);
                    }
                });
                btnComments.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Both an unregistered device and a registered one with no stored user
                        // open registration. Only a stored user opens comments.
                        if (!SessionManager.isRegestered(context)) {
                            Intent intent = new Intent(context, RegisterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                            return;
                        }
                        User user = SessionManager.getCurrentUser(context);
                        if (user != null) {
                            CommentsActivity.startCommentsActivity(context, feedItem.id, user.idInt);
                            return;
                        }
                        Intent intent = new Intent(context, RegisterActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                });
                ivUserProfileLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PetitionProfileActivity.startPetitionProfile(context, feedItem.userId);
                    }
                });
                // Skips scaling when any term is zero, to avoid division by zero. Worked example:
                // height 1260, width 900, screenWidth 1032 gives 1260*1032/900 = 1444 (integer
                // division drops the .8).
                if (feedItem.height != 0 && screenWidth != 0 && feedItem.width != 0) {
                    ivFeedCenter.getLayoutParams().height = feedItem.height * screenWidth / feedItem.width;
                    ivFeedCenter.requestLayout();
                }
                // Every row is laid out as a video tile: the image and play icon are hidden, and
                // the live label and the image root are shown.
                imagePlayIcon.setVisibility(View.GONE);
                ivFeedCenter.setVisibility(View.GONE);
                liveVideo.setVisibility(View.VISIBLE);
                ivUserProfileLink2.setVisibility(View.VISIBLE);
                vImageRoot.setVisibility(View.VISIBLE);
                liveVideo.setGravity(Gravity.CENTER);
                // Tapping the tile opens the player on this item's livePath.
                vImageRoot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("pppppppptttttyyy", "=" + feedItem.pType);
                        Log.d("feedItem.livePath=", feedItem.livePath);
                        Intent i = ExoPlayerActivity.getStartIntent(context, feedItem.livePath);
                        context.startActivity(i);
                    }
                });
            }
        }

        public FeedItem2 getFeedItem() {
            return feedItem;
        }

    }


    public void setOnFeedItemClickListener(OnFeedItemClickListener onFeedItemClickListener) {
        this.onFeedItemClickListener = onFeedItemClickListener;
    }

    public void updateItems(boolean animated) {
    }

    /**
     * Sets the flag and redraws row 0. getItemViewType does not read the flag, so the row keeps
     * its feed type.
     */
    public void showLoadingView() {
        showLoadingView = true;
        notifyItemChanged(0);
    }

    static class LoadingFeedViewHolder extends RecyclerView.ViewHolder {


        public ProgressBar progressBar;

        public LoadingFeedViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.feedProgressBar);
        }
    }

    public interface OnFeedItemClickListener {
        void onCommunicationClick(FeedItem2 feedItem);

        void onTalentClick(FeedItem2 feedItem);

        void onMoreClick(View v, int position);
    }

    /**
     * context must be an Activity, since it is cast for the inflater, for the finishing check and
     * for the concert screen.
     */
    public void onMoreClick(View v, final int position, final String singerName) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.view_context_menu2, null);
        // Kept in a field so the button's listener can dismiss the same dialog before opening the
        // concert screen.
        alertDialogObject = dialogBuilder.create();
        alertDialogObject.setView(dialogView);
        Button btnConcert = dialogView.findViewById(R.id.btnConcert);

        btnConcert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogObject.dismiss();
                AddConcertActivity.startAddConcertActivity(((Activity) context), singerName);
            }
        });

        // Showing a dialog for an activity that is finishing throws a window token error, so the
        // dialog is skipped then.
        if (!((Activity) context).isFinishing()) {
            alertDialogObject.show();
        }
    }

    /**
     * Posts the post id as instagramId and, on success, writes the server's like_count into the
     * given switcher.
     */
    private void sendLike(final int photoId, final TextSwitcher textSwitcher) {
        String url = AppConfig.URL_PHOTO_SEND_LIKE;
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not JSON, or that lacks error or like_count, is caught and
                    // ignored, and the counter keeps its old text.
                    JSONObject jObj = new JSONObject(response);
                    boolean error = jObj.getBoolean("error");
                    // Check for error node in json
                    if (!error) {
                        // Only read when error is false, so a failed like leaves the displayed
                        // count unchanged.
                        int like_count = jObj.getInt("like_count");
                        textSwitcher.setCurrentText("" + like_count);

                    }

                } catch (Exception e) {
                }
                Log.d("PublishActivity", "=============================" + response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures show Volley's error message as a long toast.
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the numeric idInt as user_id, unlike sign(), which sends the string id; a
                // guest without a stored user sends 0, as the feed's requests do.
                Map<String, String> params = new Hashtable<String, String>();
                User user = SessionManager.getCurrentUser(context);
                Log.d("PublishActivity", "uuuuuuuuuuuuuuuuuuuuu=" + (user != null));
                params.put("user_id", "" + (user != null ? user.idInt : 0));
                params.put("instagramId", "" + photoId);
                return params;
            }

        };

        RequestQueue requestQueue = Helper.getRequestQueue(context);
        requestQueue.add(strReq);
    }

    AlertDialog alertDialogObject;


    /**
     * Static, so it reaches the Activity only through the adapter's static context.
     */
    public static class FeedViewHolderAD extends RecyclerView.ViewHolder {

        ImageView inrealchat;
        ImageView saysomething;

        public FeedViewHolderAD(View view) {
            super(view);
            inrealchat = view.findViewById(R.id.inrealchat);
            saysomething = view.findViewById(R.id.saysomething);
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
         * Shows exactly one of the two images: true shows inrealchat, false shows saysomething.
         */
        public void showInrealChat(boolean isInRealChat) {
            if (isInRealChat) {
                inrealchat.setVisibility(View.VISIBLE);
                saysomething.setVisibility(View.GONE);
            } else {
                inrealchat.setVisibility(View.GONE);
                saysomething.setVisibility(View.VISIBLE);
            }
        }


        /**
         * Opens the app's store page with the market scheme first.
         */
        private void onSaySomethingClicked() {
            try {
                Uri uri = Uri.parse("market://details?id=" + "saysomething.android");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + "saysomething.android");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(goToMarket);
            }
        }

        /**
         * Same market-then-web fallback as the other handler, for a different store listing.
         */
        private void onRateUsClicked() {
            try {
                Uri uri = Uri.parse("market://details?id=" + "com.inrealchat.android");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + "com.inrealchat.android");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(goToMarket);
            }
        }
    }

}
