/*
 * RecyclerView adapter that owns a list of aphorism rows and attaches itself, with a vertical
 * LinearLayoutManager, to the given RecyclerView in its constructor. The caller fills the list
 * through addFeedItem and drives paging through an OnLoadMoreListener. init asks for the first
 * page, and binding any row within three of the end asks again. Each row shows text, author and a
 * circular author photo. Its record button passes the row's text and author to the
 * OnRecordListener, if one is set.
 */
package com.zennelin.android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zennelin.android.R;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.CircleTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of aphorism text, author and author photo, each with a record button. Binding a row near
 * the end of the list asks the OnLoadMoreListener for the next page.
 */
public class AphorismsListAdapter extends RecyclerView.Adapter<AphorismsListAdapter.AphorismViewHolder> {

    /**
     * Measured from the end: with 10 items, binding positions 7, 8 and 9 gives 3, 2 and 1 and asks
     * for more, while position 6 gives 4 and does not.
     */
    private static final int LOAD_MORE_THRESHOLD = 3;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRecordListener {
        void record(String text, String author);
    }

    public static class FeedItem {
        public int id;
        public String text;
        public String author;
        public String authorPhoto;

        public FeedItem(int id, String text, String author, String authorPhoto) {
            this.id = id;
            this.text = text;
            this.author = author;
            this.authorPhoto = authorPhoto;
        }
    }

    private final Activity activity;
    /**
     * getFeedItems returns this live list, and addFeedItem appends without notifying, so callers
     * must call a notify method themselves after changes.
     */
    private final List<FeedItem> feedItems = new ArrayList<>();
    private OnLoadMoreListener onLoadMoreListener;
    private OnRecordListener onRecordListener;

    public AphorismsListAdapter(RecyclerView recyclerView, Activity activity, TextView noPhotoYet) {
        this.activity = activity;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    /**
     * setOnLoadMoreListener must be called first, because the listener is called here without a
     * null check.
     */
    public void init() {
        onLoadMoreListener.onLoadMore();
    }

    public void addFeedItem(FeedItem item) {
        feedItems.add(item);
    }

    public List<FeedItem> getFeedItems() {
        return feedItems;
    }

    @Override
    public AphorismViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AphorismViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_aphorism, parent, false));
    }

    @Override
    public void onBindViewHolder(AphorismViewHolder holder, int position) {
        final FeedItem item = feedItems.get(position);
        holder.text.setText(item.text);
        holder.author.setText(item.author);
        int size = activity.getResources().getDimensionPixelSize(R.dimen.search_avatar_size);
        // The URL is the fixed path prefix with the item's authorPhoto appended.
        Picasso.with(activity).load(AppConfig.PATH_GET_APHORISMS_ITEM_PHOTO + item.authorPhoto)
                .placeholder(R.drawable.img_circle_placeholder).resize(size, size).centerCrop()
                .transform(new CircleTransformation()).into(holder.photo);
        // Set again on every bind so that a recycled holder acts for the item it now shows.
        holder.record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRecordListener != null) {
                    onRecordListener.record(item.text, item.author);
                }
            }
        });
        // Can fire on several binds near the end, so the listener must cope with repeated calls
        // while a page is still loading.
        if (feedItems.size() - position <= LOAD_MORE_THRESHOLD && onLoadMoreListener != null) {
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public int getItemCount() {
        return feedItems.size();
    }

    /**
     * Holds the four views, found once for each inflated row.
     */
    static class AphorismViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final TextView author;
        final ImageView photo;
        final Button record;

        AphorismViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.aphorismText);
            author = itemView.findViewById(R.id.aphorismAuthor);
            photo = itemView.findViewById(R.id.authorPhoto);
            record = itemView.findViewById(R.id.btnRecord);
        }
    }
}
