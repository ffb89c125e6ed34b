/*
 * Backs the notification list with NotificationItem rows held in memory, which
 * NotificationActivity fills through addNotificationItem. getView recycles rows through a
 * ViewHolder tag and binds the sender's avatar, name and text. Tapping the avatar or the name
 * opens that user's profile through openProfile. A second image is shown only for items whose
 * itemType is not "follow"; for follow items it is hidden.
 */
package com.zennelin.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelin.android.R;
import com.zennelin.android.activity.NotificationActivity;
import com.zennelin.android.activity.UserProfileActivity;
import com.zennelin.android.utils.CircleTransformation;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {

	public final static String ARG_PHOTO_ID = "photo_id";


	/**
	 * Holds a row's four child views, found once per inflated row and kept as the row's tag.
	 */
	static class ViewHolder {
		public ViewHolder(View view) {
			notUserProfile = view.findViewById(R.id.notUserProfile);
			notUserName = view.findViewById(R.id.notUserName);
			notText = view.findViewById(R.id.notText);
			notImage = view.findViewById(R.id.notImage);
		}
		ImageView notUserProfile;
		TextView notUserName;
		TextView notText;
		ImageView notImage;
	}

	private final NotificationActivity activity;

	private ArrayList<NotificationItem> list = new ArrayList<NotificationItem>();

	/**
	 * itemType must not be null, since getView calls equals on it.
	 */
	public static class NotificationItem {
		public int userId;
		public String userPhotoPath;
		public String userName;
		public String notificationText;
		public String imagePath;
		public int iamgeId;
		public String itemType;
	}

	public NotificationAdapter(NotificationActivity _activity) {

		super();

		activity = _activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change as items are removed.
		return position;
	}

	public void addNotificationItem(NotificationItem item) {

		list.add(item);
	}


	/**
	 * The int parameter selects List.remove(int), so this removes by position and throws for an
	 * index out of range.
	 */
	public void removeNotificationItems(int item) {

		list.remove(item);
	}

	/**
	 * Returns the live list, not a copy, so edits through it change what the adapter shows.
	 */
	public List<NotificationItem> getNotificationItems() {

		return list;
	}

	public void clearNotificationItems() {

		list.clear();
	}
	/**
	 * Centres the transition horizontally on the tapped view; for x 20 and width 60 on screen,
	 * center[0] becomes 50. Zero ids turn off the default window animation.
	 */
	private void openProfile(View view, int userId) {
		int center[] = new int[2];
		view.getLocationOnScreen(center);
		center[0] += view.getWidth() / 2;

		UserProfileActivity.startUserProfileFromLocation(center, activity,userId);
		activity.overridePendingTransition(0, 0);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		final NotificationItem notification = (NotificationItem) getItem(position);
		ViewHolder holder;
		// Only a null view is inflated; a recycled view returns its cached holder from getTag.
		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.notificaton_listview_item, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
		ImageView notUserProfile = holder.notUserProfile;
		TextView notUserName = holder.notUserName;
		TextView notText = holder.notText;
		ImageView notImage = holder.notImage;

		//init images
		final Resources res = activity.getResources();
		final int avatarSize = res.getDimensionPixelSize(R.dimen.search_avatar_size);

		Picasso.with(activity).load(notification.userPhotoPath).placeholder(R.drawable.img_circle_placeholder).resize(avatarSize, avatarSize).centerCrop().transform(new CircleTransformation()).into(notUserProfile);
		notUserName.setText(notification.userName);
		notText.setText(notification.notificationText);

		// The listeners are set again on every bind so that each captures this position's
		// notification, not the item a recycled row held before.
		notUserProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openProfile(view, notification.userId);
			}
		});

		notUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openProfile(view, notification.userId);
			}
		});


		// The image is made VISIBLE again in this branch because a recycled row may come from a
		// follow item, where it was set to GONE.
		if (!notification.itemType.equals("follow")) {
			// Unlike the avatar, this image has no placeholder or CircleTransformation, so it
			// stays a square crop of avatarSize.
			Picasso.with(activity).load(notification.imagePath).resize(avatarSize, avatarSize).centerCrop().into(notImage);
			notImage.setVisibility(View.VISIBLE);
			notImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
		} else {
			notImage.setVisibility(View.GONE);
		}
		return view;
	}
}
