/*
 * Feeds an AdapterView with the blog comments held in the shared static list
 * XiurenData.mBlogComments, which the constructor empties so a new adapter starts with no rows.
 * Rows are inflated once and reused through a ViewHolder, and each getView fills in the avatar,
 * nickname, styled content and short timestamp for that position. Tapping the avatar or name opens
 * PublicHomeActivity for that nickname, and tapping the reply icon or the rest of the row opens
 * EditActivity in reply mode. Every click handler casts the context to DetailWeiboActivity, so
 * that is the only kind of context this adapter can be given.
 */
package com.allebex.xiuren.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;
import com.allebex.xiuren.XiurenData;
import com.allebex.xiuren.models.MblogComment;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.utils.FaceUtil;
import com.allebex.xiuren.utils.ImageLoader;
import com.allebex.xiuren.utils.Utils;

import java.text.SimpleDateFormat;

public class BlogCommentsAdapter extends BaseAdapter {

	private Context mContext;
	private BaseApplication mApplication;
	public ImageLoader imageLoader;
	/**
	 * Scratch field that getView overwrites on each call, so it only ever holds the spans of the
	 * row built last.
	 */
	private SpannableString mSpannableString;
	
	public BlogCommentsAdapter(BaseApplication application, Context context) {
		super();
		this.mApplication = application;
		this.mContext = context;
		imageLoader = new ImageLoader(application);
		// Runs once before any row is drawn, so FaceUtil has been given the context before getView
		// calls getExpressionString.
		FaceUtil.getInstace().getFileText(context);
		// Empties the shared list, so comments left from an earlier screen are not shown until the
		// list is filled again.
		XiurenData.mBlogComments.clear();
	}
	
	@Override
	public int getCount() {
		// Reads the static field on each call, so a list swapped in by
		// GetBlogCommentsResponseBean.Resolve is seen without touching the adapter.
		return XiurenData.mBlogComments.size();
	}

	@Override
	public Object getItem(int position) {
		return XiurenData.mBlogComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Child views are looked up only for a new row; a recycled row returns its ViewHolder
		// through its tag.
		if (convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.weibo_comments_list_item, null);
			holder = new ViewHolder();
			
			holder.ivCommentItemPortrait = (ImageView) convertView.findViewById(R.id.ivCommentItemPortrait);
			holder.ivCommentItemReplyIcon = (ImageView) convertView.findViewById(R.id.ivCommentItemReplyIcon);		
			holder.tvCommentItemName = (TextView) convertView.findViewById(R.id.tvCommentItemName);
			holder.tvCommentItemContent = (TextView) convertView.findViewById(R.id.tvCommentItemContent);
			holder.tvCommentItemDate = (TextView) convertView.findViewById(R.id.tvCommentItemDate);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the handlers below act on this position's comment; they are set again on each
		// call, because a recycled row would otherwise keep handlers for the comment it showed
		// before.
		final MblogComment comment = XiurenData.mBlogComments.get(position);
		
		imageLoader.DisplayImage(comment.getAvatar(),holder.ivCommentItemPortrait,"avatar");
		holder.tvCommentItemName.setText(comment.getNickname());
		String content = comment.getContent();
		// Three passes build the styled text; each later pass gets the raw text plus the spans
		// built so far, so their order decides how the results layer.
		mSpannableString = FaceUtil.getInstace().getExpressionString(mContext, content);
		mSpannableString = Utils.getAtString(mContext,content,mSpannableString);
		mSpannableString = Utils.getHighlightString(mContext,content,mSpannableString);
		
		holder.tvCommentItemContent.setText(mSpannableString);
		// Lets clickable spans in the content react to taps; without it they are drawn but do
		// nothing.
		holder.tvCommentItemContent.setMovementMethod(LinkMovementMethod
				.getInstance());
		
		// Shows only month, day, hour and minute; the year parsed from the server text is dropped.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm");  
		String timeString = df.format(comment.getCreateAt());
		holder.tvCommentItemDate.setText(timeString);
		
		holder.ivCommentItemPortrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,PublicHomeActivity.class);
				intent.putExtra("nickname", comment.getNickname());
				((DetailWeiboActivity)mContext).startActivity(intent);
			}
		});
		
		holder.tvCommentItemName.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,PublicHomeActivity.class);
				intent.putExtra("nickname", comment.getNickname());
				((DetailWeiboActivity)mContext).startActivity(intent);
			}
		});
		
		// The reply icon and the whole row start the same EditActivity request, carrying this
		// comment's cid and nickname, and the result returns to DetailWeiboActivity under
		// PUBLISH_REPLY_COMMENT.
		holder.ivCommentItemReplyIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,EditActivity.class);
				intent.putExtra("type", "reply");
				intent.putExtra("cid", comment.getCid());
				intent.putExtra("reply_nickname", comment.getNickname());
				((DetailWeiboActivity)mContext).startActivityForResult(intent,DetailWeiboActivity.PUBLISH_REPLY_COMMENT);

			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,EditActivity.class);
				intent.putExtra("type", "reply");
				intent.putExtra("cid", comment.getCid());
				intent.putExtra("reply_nickname", comment.getNickname());
				((DetailWeiboActivity)mContext).startActivityForResult(intent,DetailWeiboActivity.PUBLISH_REPLY_COMMENT);
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's five child views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		ImageView ivCommentItemPortrait;
		ImageView ivCommentItemReplyIcon;
		TextView tvCommentItemName;
		TextView tvCommentItemContent;
		TextView tvCommentItemDate;
	}

}
