package com.allebex.xiuren.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.allebex.xiuren.AppTestBase;
import com.allebex.xiuren.R;
import com.allebex.xiuren.models.Mblog;
import com.allebex.xiuren.net.HttpUtils;
import com.allebex.xiuren.pulltorefresh.PullToRefreshListView;
import com.allebex.xiuren.utils.MD5;

import org.json.JSONArray;
import org.junit.Before;

import java.util.HashMap;
import java.util.Map;

/**
 * The mblog tests' own ground: three users of their own, made once per run through the server's
 * signed calls. The writer has 11 posts (one page and one more): nine plain ones, a post with two
 * pictures and two comments, and, newest, a share of the taotu 《夏日花园》 with an @mention, a
 * topic and one comment. The reader follows the writer and a friend.
 */
public abstract class MblogTestBase extends AppTestBase {
	/**
	 * These fields are static, so the users are made once per JVM run and then shared by every
	 * test class built on this base. A null writer means they are not made yet.
	 */
	protected static String writer, writerEmail, readerEmail, friend;
	protected static int taotuPostMid;

	@Before
	public void makeUsers() throws Exception {
		// writer is assigned only after every server call has succeeded. If setup fails part way,
		// the next test starts over with a new tag.
		if (writer != null) {
			return;
		}
		// The tag is nanoTime mod 10^9 in base 36, at most 6 characters. For example, 123456789
		// becomes "21i3v9". It keeps names from clashing with earlier runs.
		String tag = Long.toString(System.nanoTime() % 1000000000L, 36);
		String w = "writer" + tag, r = "reader" + tag, f = "friend" + tag;
		register(w);
		register(r);
		register(f);
		login(f + "@mblog.test");
		// getUId returns the user logged in at the time, so each uid is read right after its
		// login.
		int friendUid = app.mXiuren.getUId();
		login(w + "@mblog.test");
		for (int i = 1; i <= 9; i++) {
			call("mblog", "addMblog", "content", w + " 第" + i + "条", "pics", "", "is_original", "0");
		}
		call("mblog", "addMblog", "content", "两张图", "pics",
				"http://photoshare.example/pic/w_a.png,http://photoshare.example/pic/w_b.png", "is_original", "0");
		// The taotu forward is made last so that it is the newest. Indexes 0 and 1 below rely on
		// the list being newest first.
		call("taotu", "forward", "tid", "1", "content", "@糖糖 的新套图《夏日花园》 #秀人#");
		JSONArray mine = call("mblog", "getMblogList", "page", "1", "sub_type", "self", "nickname", w)
				.getJSONArray("datas");
		taotuPostMid = mine.getJSONObject(0).getInt("mid");
		int picturePostMid = mine.getJSONObject(1).getInt("mid");
		comment(picturePostMid, "评论一");
		comment(picturePostMid, "评论二");
		comment(taotuPostMid, "评论三");
		// The app is still logged in as the writer here.
		int writerUid = app.mXiuren.getUId();
		login(r + "@mblog.test");
		call("user", "addFollow", "uid", String.valueOf(writerUid));
		call("user", "addFollow", "uid", String.valueOf(friendUid));
		friend = f;
		writer = w;
		writerEmail = w + "@mblog.test";
		readerEmail = r + "@mblog.test";
	}

	private void register(String nickname) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("email", nickname + "@mblog.test");
		map.put("password", MD5.digest("123456"));
		map.put("nickname", nickname);
		map.put("regtype", "1");
		map.put("from", "android");
		HttpUtils.getJson("user", "register", map);
	}

	private void comment(int mid, String text) throws Exception {
		call("mblog", "addMblogComment", "type", "comment", "mid", String.valueOf(mid), "content", text);
	}

	/** Posts an mblog as the current user; returns its mid. */
	protected int post(String content, String pics) throws Exception {
		call("mblog", "addMblog", "content", content, "pics", pics, "is_original", "0");
		// This relies on the user's own list being newest first, so that entry 0 is the post just
		// made.
		return call("mblog", "getMblogList", "page", 1, "sub_type", "self").getJSONArray("datas").getJSONObject(0).getInt("mid");
	}

	/** Taps the row as the user does and opens the detail screen it starts. */
	protected DetailWeiboActivity open(MblogActivity page, int position) throws Exception {
		ListView list = feed(page);
		list.performItemClick(row(list, position), position, position);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals("mblog", intent.getStringExtra("type"));
		DetailWeiboActivity detail = show(DetailWeiboActivity.class, intent).get();
		// The helper returns once comments are in or the no-comment view shows, so callers get a
		// loaded screen either way.
		waitFor(() -> rows(comments(detail)).getCount() > 0
				|| detail.findViewById(R.id.ly_detail_nocomment).getVisibility() == View.VISIBLE);
		return detail;
	}

	protected static ListView comments(DetailWeiboActivity detail) {
		return ((PullToRefreshListView) detail.findViewById(R.id.main_detail_feed_listview)).getRefreshableView();
	}

	protected static View header(DetailWeiboActivity detail) {
		ListView list = comments(detail);
		// Position 0 of the comment list is the post itself.
		return list.getAdapter().getView(0, null, list);
	}

	protected static Mblog mblog(ListView list, int position) {
		return (Mblog) rows(list).getItem(position);
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Counts the list's reloads (data set changes) from now on. */
	protected static int[] reloads(ListView list) {
		// A one-element array lets the anonymous observer increment the count. Only onChanged is
		// counted, and the observer stays registered for the adapter's life.
		final int[] count = {0};
		rows(list).registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				count[0]++;
			}
		});
		return count;
	}

	/** MblogActivity as the tab (null) or one user's mblogs start it, once its first page is in. */
	protected MblogActivity mblogs(String nickname) throws Exception {
		Intent intent = new Intent(app, MblogActivity.class);
		if (nickname != null) {
			intent.putExtra("nickname", nickname);
		}
		MblogActivity activity = show(MblogActivity.class, intent).get();
		// The helper returns only after the first page has arrived.
		waitFor(() -> rows(feed(activity)).getCount() > 0);
		return activity;
	}

	/** Taps the link over the word in the text and returns the screen it starts. */
	protected static Intent tapLink(Activity activity, TextView view, String word) {
		Spanned text = (Spanned) view.getText();
		// If the word is missing, indexOf gives -1 and the span assertions fail.
		int start = text.toString().indexOf(word);
		ClickableSpan[] spans = text.getSpans(start, start + word.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		assertEquals(start, text.getSpanStart(spans[0]));
		assertEquals(start + word.length(), text.getSpanEnd(spans[0]));
		spans[0].onClick(view);
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static ListView feed(MblogActivity activity) {
		return ((com.allebex.xiuren.widget.PullDownView) activity.findViewById(R.id.main_feed_listview)).getListView();
	}
}
