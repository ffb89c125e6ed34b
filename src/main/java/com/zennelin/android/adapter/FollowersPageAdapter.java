/*
 * Drives the followers list, where each row shows a user's photo and name with a follow or
 * following button. FollowItem rows are kept in memory and added by FollowersPageActivity through
 * addFollowItem. The session user's id is captured once, in the constructor, and hides the button
 * on that user's own row. Each getView call reuses a recycled row when it can, binds it from the
 * item, and attaches fresh listeners. A button tap sends guests to registration, and otherwise
 * toggles the follow through Helper and updates isFollow to match the new label.
 */
package com.zennelin.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelin.android.R;
import com.zennelin.android.activity.FollowersPageActivity;
import com.zennelin.android.activity.RegisterActivity;
import com.zennelin.android.activity.UserProfileActivity;
import com.zennelin.android.utils.CircleTransformation;
import com.zennelin.android.utils.Helper;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FollowersPageAdapter extends BaseAdapter {

	public final static String ARG_USER_ID = "user_id";


	/**
	 * Holds a row's photo, name and button views, found once per inflated row and kept as the
	 * row's tag.
	 */
	static class ViewHolder {
		public ViewHolder(View view) {
			userProfilePhoto = view.findViewById(R.id.userProfilePhoto);
			userName = view.findViewById(R.id.userName);
			btnFollow = view.findViewById(R.id.btnFollow);
		}
		ImageView userProfilePhoto;
		TextView userName;
		TextView btnFollow;
	}
	private final FollowersPageActivity activity;
	private Helper helper = new Helper();

	private ArrayList<FollowItem> list = new ArrayList<FollowItem>();

	/**
	 * Data for one row; a nonzero isFollow means the row shows the following label.
	 */
	public static class FollowItem {
		public int userId;
		public String userPhotoPath;
		public String userName;
		public int isFollow;
	}
	/**
	 * Set to 0 when no user is logged in, so in that case only a row with userId 0 hides its
	 * button.
	 */
	int loginedUserId;
	public FollowersPageAdapter(FollowersPageActivity _activity) {

		super();

		activity = _activity;
		final User currentUser = SessionManager.getCurrentUser(_activity);
		if (currentUser != null) {
			loginedUserId = currentUser.idInt;
		} else {
			loginedUserId = 0;
		}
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

		// The position doubles as the id, so an id is not stable once the list changes.
		return position;
	}

	public void addFollowItem(FollowItem item1) {

		list.add(item1);
	}


	/**
	 * Because the argument is an int, this removes the element at that index; an index out of
	 * range throws.
	 */
	public void removeFollowItems(int item) {

		list.remove(item);
	}

	/**
	 * Gives out the backing list itself; edits through it change what the adapter shows after the
	 * next notifyDataSetChanged.
	 */
	public List<FollowItem> getFollowItems() {

		return list;
	}

	public void clearNotificationItems() {

		list.clear();
	}
	/**
	 * center starts as the view's top-left on screen and moves right by half the width; a view at
	 * x 30 with width 120 gives center[0] 90, with y left at the top. Zero animation ids suppress
	 * the default transition.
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

		final FollowItem followItem = (FollowItem) getItem(position);
		ViewHolder holder;
		// Inflates and tags a new row only when there is no view to reuse; a reused row returns
		// its holder from getTag.
		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.follow_listview_item, parent, false);
			holder = new ViewHolder(view);
			view.setTag(holder);
		}
		else {
			holder = (ViewHolder) view.getTag();
		}
		ImageView userProfilePhoto = holder.userProfilePhoto;
		TextView userName = holder.userName;
		final TextView btnFollow = holder.btnFollow;

		//init images
		final Resources res = activity.getResources();
		final int avatarSize = res.getDimensionPixelSize(R.dimen.search_avatar_size);

		// The label must be set on every bind, since a recycled row keeps the text of the item it
		// showed last.
		if (followItem.isFollow != 0) {
			btnFollow.setText(R.string.button_following);
		} else {
			btnFollow.setText(R.string.button_follow);
		}

		//change colors
		helper.correctColors(btnFollow, activity);

		// Login state is captured when the row is bound, not when the button is clicked.
		final User currentUser = SessionManager.getCurrentUser(activity);
		final ViewHolder holder1 = holder;
		// A new listener is set on each bind so that the click refers to this position's
		// followItem rather than the item a recycled row held earlier.
		btnFollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (currentUser == null) {
					Intent intent = new Intent(activity, RegisterActivity.class);
					// With CLEAR_TOP, a RegisterActivity already in the task is reused and the
					// activities above it are closed.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(intent);
				} else {
					// The button's current label is the follow state checked here. The item's
					// isFollow follows the click, so a rebound row keeps the new label.
					if (holder1.btnFollow.getText().equals(activity.getString(R.string.button_follow))) {
						followItem.isFollow = 1;
						helper.follow(currentUser.idInt, followItem.userId, holder1.btnFollow, activity);
						holder1.btnFollow.setPressed(true);
						holder1.btnFollow.setBackgroundResource(R.color.btn_send_pressed);
						holder1.btnFollow.setTextColor(Color.parseColor("#ffffff"));
					} else {
						followItem.isFollow = 0;
						helper.unFollow(currentUser.idInt, followItem.userId, holder1.btnFollow, activity);
						holder1.btnFollow.setBackgroundResource(R.drawable.btn_following);
						holder1.btnFollow.setTextColor(Color.parseColor("#4aa5d4"));
					}
				}
			}
		});

		// INVISIBLE keeps the hidden button's space so row layouts line up; VISIBLE must be
		// restored because rows are recycled.
		if (followItem.userId == loginedUserId) {
			btnFollow.setVisibility(View.INVISIBLE);
		} else {
			btnFollow.setVisibility(View.VISIBLE);
		}
		// A placeholder is shown until the photo loads, and re-targeting a recycled ImageView
		// replaces its earlier Picasso request.
		Picasso.with(activity).load(followItem.userPhotoPath).placeholder(R.drawable.img_circle_placeholder).resize(avatarSize, avatarSize).centerCrop().transform(new CircleTransformation()).into(userProfilePhoto);
		userName.setText(followItem.userName);
		// Tapping either the photo or the name opens the profile, with the transition starting
		// from the view that was tapped.
		userProfilePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openProfile(view, followItem.userId);
			}
		});

		userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openProfile(view, followItem.userId);
			}
		});
		return view;
	}
}
