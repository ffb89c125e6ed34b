/*
 * Shows search results as rows of an avatar and a name, taken from a list of Petitions objects.
 * Callers fill the list with addSearchItem and empty it with clearSearchItems or filter. getView
 * recycles rows through a ViewHolder tag and loads each photo from AppConfig.getUserPhoto, using
 * the item's photoUrl, its facebookID and the size "tiny".
 */
package com.zennelin.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennelin.android.R;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.CircleTransformation;
import com.zennelin.android.utils.Petitions;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter{

	private Activity activity;
	private Typeface typeface;
	/**
	 * getCount, getItem and getView read only this list, which callers fill and empty directly.
	 */
	private ArrayList<Petitions> filteredList = new ArrayList<Petitions>();

	public SearchListAdapter(Activity _activity)
	{
		super();
		activity = _activity;
	}

	@Override
	public int getCount()
	{
		return filteredList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return filteredList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * The fields are set in getView right after inflation rather than in a constructor.
	 */
	static class ViewHolder
	{
		ImageView icon;
		TextView name;
	}

	public void addSearchItem(Petitions item1)
	{

		filteredList.add(item1);
	}

	/**
	 * Removes by index, because the argument is an int; an index out of range throws.
	 */
	public void removeSearchItems(int item)
	{
		filteredList.remove(item);
	}

	/**
	 * Returns the backing list itself, so changes made through it show after notifyDataSetChanged.
	 */
	public List<Petitions> getSearchItems()
	{
		return filteredList;
	}

	public void clearSearchItems()
	{
		filteredList.clear();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{

		final Petitions item = (Petitions) getItem(position);
		ViewHolder holder;
		// A new row is inflated and its views cached only when there is no recycled view.
		if (view == null)
		{
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = vi.inflate(R.layout.search_user_listview_item, parent, false);
			holder = new ViewHolder();
			holder.icon = view.findViewById(R.id.srchUserProfile);
			holder.name = view.findViewById(R.id.srchUserName);
			view.setTag(holder);
		}
		else holder = (ViewHolder) view.getTag();

		final Resources res = activity.getResources();
		final int picSize = res.getDimensionPixelSize(R.dimen.search_avatar_size);

		// Picasso shows the placeholder while loading and replaces any earlier request on this
		// recycled ImageView.
		Picasso.with(activity).load(AppConfig.getUserPhoto(item.photoUrl, item.facebookID, "tiny")).placeholder(R.drawable.img_circle_placeholder).resize(picSize, picSize).centerCrop().transform(new CircleTransformation()).into(holder.icon);
		// A null or empty name shows no text, not a recycled row's name.
		if (item.name != null && !"".equals(item.name)) {
			holder.name.setText(item.name);
		} else {
			holder.name.setText("");
		}
		return view;
	}

	/**
	 * Empties the list and redraws it.
	 */
	public void filter(String charText)
	{
		// Unlike clearSearchItems, this also calls notifyDataSetChanged, so the ListView drops
		// rows that getCount no longer reports.
		filteredList.clear();
		notifyDataSetChanged();
	}

}
