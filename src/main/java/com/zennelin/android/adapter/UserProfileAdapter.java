/*
 * Shows a user's photos as a grid of square cells and asks a listener for more pages when the grid
 * is scrolled to its end. The scroll listener set up in the constructor, and also init(), call
 * OnLoadMoreListener.onLoadMore with the current page and then advance the page counter. isLoading
 * stays true until the caller calls setLoaded(), so the scroll path sends only one request at a
 * time. Callers append rows with addFeedItem and must notify the adapter themselves. The cell edge
 * is fixed when a view holder is created and is either a third of the screen width or nearly the
 * full width.
 */
package com.zennelin.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zennelin.android.R;
import com.zennelin.android.activity.ExoPlayerActivity;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserProfileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    int profileUserId = -1;
    private final Context context;
    /**
     * Backing list of the grid; getFeedItems returns this same list, so changes made through it
     * bypass any notify call.
     */
    private List<PhotoItem> photos = new ArrayList<>();
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set before each load-more call and cleared only by setLoaded(); while true, the scroll
     * listener sends nothing.
     */
    private boolean isLoading;
    private static final int PHOTO_ANIMATION_DELAY = 600;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
    private boolean lockedAnimations = false;
    /**
     * Highest position bound so far, raised in bindPhoto; animatePhoto locks further animations
     * once it animates this position.
     */
    private int lastAnimatedItem = -1;
    private RecyclerView rvUserProfile;
    /**
     * Cell edge in pixels, used for the cell layout and the Glide size; e.g. a 1080 px wide screen
     * gives 360 in three-column mode.
     */
    private int cellSize;
    /**
     * Counts items asked for by the scroll path, not items received: each scroll request adds a
     * full RESULT_PER_PAGE. With maxPostCount 25 and a page size of 10, requests go out at 0, 10
     * and 20; at 30 they stop.
     */
    private int totalItemCount = 0;
    /**
     * Next page number to send, starting at 1; init() and each scroll request send it and then
     * increment it.
     */
    private int page = 1;
    int selectedTab;

    public static class PhotoItem {
        public String photoPath;
        public int photoid;
        public int userId;
    }

    /**
     * The RecyclerView must already have a StaggeredGridLayoutManager, or the cast below throws
     * ClassCastException; maxPostCount caps totalItemCount.
     */
    public UserProfileAdapter(Context context, RecyclerView recyclerView, final int maxPostCount, int profileUserId, int selectedTab) {
        this.context = context;
        rvUserProfile = recyclerView;
        this.selectedTab = selectedTab;
        this.profileUserId = profileUserId;
        cellSize = Utils.getScreenWidth(context) / 3;
        final StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        // The adapter this one replaces must stop asking for pages.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("totalItemCount", "totalItemCount=" + totalItemCount);
                Log.d("lastVisibleItem", "lastVisibleItem=" + totalItemCount);
                // The next page is asked for once the grid shows its end and no page is loading.
                if (totalItemCount < maxPostCount && !isLoading && !recyclerView.canScrollVertically(1)) {
                    if (mOnLoadMoreListener != null) {
                        Log.d("adapter", "loadddddddddddddddddddddddddddd");

                        isLoading = true;
                        mOnLoadMoreListener.onLoadMore(page);
                        page = page + 1;
                        // Advances by a whole page whatever the response later holds, so the cap
                        // check does not wait for the reply.
                        totalItemCount = totalItemCount + AppConfig.RESULT_PER_PAGE;
                    }
                }
            }
        });
    }

    /**
     * The size is read before clearing so that the removal notice covers the old range; page and
     * totalItemCount are left as they are, and resetItemCount() resets them.
     */
    public void clear() {
        int size = this.photos.size();
        this.photos.clear();
        notifyItemRangeRemoved(0, size);
    }

    /**
     * Affects only holders created and rows bound after the call; existing cells keep their size
     * until they are recreated.
     */
    public void setCellSizeToThree() {
        cellSize = Utils.getScreenWidth(context) / 3;
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) rvUserProfile.getLayoutParams();
        p.setMargins(1, 1, 1, 1);
        rvUserProfile.setLayoutParams(p);
    }

    public void setCellSize() {
        // One cell per row, e.g. 1080 − 13 = 1067 px, with 7 px margins around the list.
        cellSize = Utils.getScreenWidth(context) - 13;
        ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) rvUserProfile.getLayoutParams();
        p.setMargins(7, 7, 7, 7);
        rvUserProfile.setLayoutParams(p);
    }

    public void resetItemCount() {
        totalItemCount = 0;
        page = 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the parent's layout params type,
        // which the cast below needs.
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        layoutParams.height = cellSize;
        layoutParams.width = cellSize;
        // Not full-span, so each cell takes one column.
        layoutParams.setFullSpan(false);
        view.setLayoutParams(layoutParams);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // There is only one view type, so every holder is a PhotoViewHolder.
        bindPhoto((PhotoViewHolder) holder, position);
    }

    private void bindPhoto(final PhotoViewHolder holder, final int position) {
        Glide.with(context)
                .load(photos.get(position).photoPath)
                .apply(new RequestOptions().override(cellSize, cellSize)).centerCrop()
                .into(holder.ivPhoto);

        // The play icon is a third of the cell, e.g. 360 / 3 = 120 px.
        holder.imagePlayIcon.getLayoutParams().height = cellSize / 3;
        holder.imagePlayIcon.getLayoutParams().width = cellSize / 3;
        holder.imagePlayIcon.requestLayout();

        // The listener reads the item at the position captured at bind time and opens the player
        // on its path.
        holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String photoPath;
                photoPath = photos.get(position).photoPath;

                Intent intent = ExoPlayerActivity.getStartIntent(context, photoPath);
                context.startActivity(intent);
            }
        });

        if (lastAnimatedItem < position) lastAnimatedItem = position;
    }

    /**
     * Pops a cell in from zero scale with a delay that grows with position: position 4 waits 600 +
     * 4 × 30 = 720 ms. Reaching lastAnimatedItem locks all later animations.
     */
    private void animatePhoto(PhotoViewHolder viewHolder) {
        if (!lockedAnimations) {
            if (lastAnimatedItem == viewHolder.getPosition()) {
                setLockedAnimations(true);
            }

            long animationDelay = PHOTO_ANIMATION_DELAY + viewHolder.getPosition() * 30;

            viewHolder.flRoot.setScaleY(0);
            viewHolder.flRoot.setScaleX(0);
            viewHolder.flRoot.animate()
                    .scaleY(1)
                    .scaleX(1)
                    .setDuration(200)
                    .setInterpolator(INTERPOLATOR)
                    .setStartDelay(animationDelay)
                    .start();
        }
    }

    /**
     * Asks for the first page without waiting for a scroll. It needs setOnLoadMoreListener called
     * first, or it throws NullPointerException. It does not add to totalItemCount.
     */
    public void init() {
        isLoading = true;
        mOnLoadMoreListener.onLoadMore(page);
        page++;
    }


    /**
     * Appends without notifying; the caller must call a notify method before the grid shows the
     * item.
     */
    public void addFeedItem(PhotoItem photoItem) {
        photos.add(photoItem);

    }

    /**
     * Removes by index without notifying; an index out of range throws IndexOutOfBoundsException.
     */
    public void removeFeedItems(int pos) {
        photos.remove(pos);

    }

    public List<PhotoItem> getFeedItems() {
        return photos;
    }


    /**
     * The caller calls this once a page has been handled, which lets the scroll listener request
     * the next one.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return mOnLoadMoreListener;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void setLockedAnimations(boolean lockedAnimations) {
        this.lockedAnimations = lockedAnimations;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        ImageView imagePlayIcon;
        FrameLayout flRoot;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            flRoot = itemView.findViewById(R.id.flRoot);
            ivPhoto = itemView.findViewById(R.id.ivPhoto);
            imagePlayIcon = itemView.findViewById(R.id.imagePlayIcon);
        }
    }

    /**
     * Receives the page number to fetch, counted from 1.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }
}
