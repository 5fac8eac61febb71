/*
 * Serves the sectioned follow list: the row count comes from XiurenData.mAtFollows, section titles
 * from mAtFollowsSections with their first positions in mAtFollowsPositions, and each row is read
 * from mAtFollowsMap under its section title. It also supplies header states and titles to
 * PinnedHeaderListView and forwards scroll events to it. The positions list must be ascending and
 * match the map, or the lookups land on the wrong row.
 */
package com.allebex.xiuren.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.Follow;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.widget.PinnedHeaderListView;

import java.util.Arrays;
import java.util.Map;

public class FollowsSortAdapter extends BaseAdapter implements SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener{
	   
	private BaseApplication mApplication;
	
	public ImageLoader imageLoader;
	
	private Context mContext;
	
	private Map<String, Integer> mMap;
	
	private boolean mLocation;
	
	private int mLocationPosition = -1;
	
	
	
	public FollowsSortAdapter(BaseApplication application, Context context) {
		mApplication = application;
		mContext = context;
		
		imageLoader = new ImageLoader(application);
	}
	
	public int getCount() {
		return XiurenData.mAtFollows.size();
	}

	public Object getItem(int position) {
		return XiurenData.mAtFollows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
		
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		
		PinnedHeaderListView listView = (PinnedHeaderListView) parent;
		
		if(view == null) { 
			view = LayoutInflater.from(mContext).inflate(R.layout.contacts_follow_item_view, null);
			holder = new ViewHolder();
			holder.mFriendsItemInfo = (LinearLayout)view.findViewById(R.id.friends_item_info);
			holder.mAvatar = (ImageView)view.findViewById(R.id.iv_follow_avatar);
			holder.mName = (TextView)view.findViewById(R.id.tv_follow_name);
			holder.mHeaderText = (TextView)view.findViewById(R.id.follows_item_header_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder)view.getTag();
		}
		
		final int section = getSectionForPosition(position);
		
		// The row inside its section is the flat position minus the section's start, e.g. starts
		// [0,3,7] and position 5 give section 1, row 2.
		final Follow result = XiurenData.mAtFollowsMap.get(XiurenData.mAtFollowsSections.get(section)).get(position - getPositionForSection(section));
		holder.mName.setText(result.getNickname());				
		imageLoader.DisplayImage(result.getAvatar(), holder.mAvatar, "avatar");
					
		holder.mHeaderText.setText(XiurenData.mAtFollowsSections.get(section));
		
		// Only a section's first row shows its header text, so each letter appears once inline.
		if (getPositionForSection(section) == position) {
			holder.mHeaderText.setVisibility(View.VISIBLE);
		}else {
			holder.mHeaderText.setVisibility(View.GONE);
		}
		
		// Set on every bind so a recycled row returns the follow it shows now; mContext must be a
		// ContactsActivity or the cast fails.
		holder.mFriendsItemInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("atName", result.getNickname());
				((ContactsActivity)mContext).setResult(30, data);
				((ContactsActivity)mContext).finish();
			}	
		});
		
		return view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
 		if (view instanceof PinnedHeaderListView) {
 	           ((PinnedHeaderListView)view).configureHeaderView(firstVisibleItem);
 	    }
	}
	
	// 0: header hidden, 1: header visible, 2: header pushed up
	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
        if (realPosition == 0) {
            return 0;
        }

        if (mLocation && mLocationPosition != -1 && mLocationPosition == realPosition) {
            return 0;
        }

        mLocation = false;
        mLocationPosition = -1;

        int section = getSectionForPosition(realPosition);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
	}
	
	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	   int realPosition = position;
       int section = getSectionForPosition(realPosition);
       String title = (String) getSections()[section];
       ((TextView) header.findViewById(R.id.follows_list_header_text)).setText(title);
	}
	
	@Override
	public Object[] getSections() {		
		return XiurenData.mAtFollowsSections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		// Returns -1 for a section past the end, which getPinnedHeaderState relies on for the last
		// section.
		if(section < 0 || section >= XiurenData.mAtFollowsSections.size()) {
			return -1;
		}
		return XiurenData.mAtFollowsPositions.get(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		if(position < 0 || position >= getCount()) {
			return -1;
		} 

		// A miss returns -(insertion point)-1, so -index-2 is the section that starts before
		// position, e.g. starts [0,3,7] and position 5 give -3 and then 1.
		int index = Arrays.binarySearch(XiurenData.mAtFollowsPositions.toArray(), position);
    	return index >= 0 ? index :(-index - 2);
	}
	
	class ViewHolder
	{
		LinearLayout mFriendsItemInfo;
		ImageView    mAvatar;
		TextView	 mName;
		TextView 	 mHeaderText;
	}
}
