/*
 * Tests the screen that lists mblogs mentioning the signed-in user and comments addressed to them,
 * reached from the message box. Each test registers fresh users and posts content through server
 * calls as another account. It then logs in as the mentioned user and drives the screens under
 * Robolectric. open picks the box row, 0 for mentions and 1 for comments, and waits for moreShown,
 * so every assertion reads a loaded first page. openQuoted fires the quoted mblog's clickable span
 * and returns the mblog handed to the detail screen.
 */
package com.allebex.xiuren.ui.meassage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.models.Mblog;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.personal.DetailWeiboActivity;
import com.allebex.xiuren.ui.personal.EditActivity;
import com.allebex.xiuren.widget.PullDownView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** The mblogs that @mention me and the comments addressed to me. */
public class AtMeActivityTest extends PeopleTestBase {

	@Test
	public void mblogsThatMentionMe() throws Exception {
		// The nickname is built once and reused in every @mention and assertion, so posted and
		// displayed texts must match exactly.
		String me = unique("被提");
		String meEmail = register(me, null);
		String other = unique("提人");
		as(register(other, null));
		// The Java string holds a backslash followed by n, and the assertion below expects a real
		// line break, so the screen must turn that sequence into a newline.
		call("mblog", "addMblog", "content", "第一行\\n第二行 @" + me, "pics", "");
		call("mblog", "addMblog", "content", "又见 @" + me, "pics", "");
		login(meEmail);
		AtMeActivity atMe = open(0);
		ListView list = ((PullDownView) atMe.findViewById(R.id.main_at_me_listview)).getListView();
		assertEquals(2, rows(list).getCount());
		// Newest first: the second post is row 0 and the first post is row 1.
		assertEquals("又见 @" + me, text(row(list, 0), R.id.tvItemContent));
		assertEquals("第一行\n第二行 @" + me, text(row(list, 1), R.id.tvItemContent));
		// The row names the poster, not the mentioned user.
		assertEquals(other, text(row(list, 1), R.id.tvItemName));
	}

	@Test
	public void aFailedPageIsAskedForAgain() throws Exception {
		String me = unique("被提");
		String meEmail = register(me, null);
		as(register(unique("提人"), null));
		// Eleven mentions are one more than the ten-row first page, so exactly one lands on page
		// two.
		for (int i = 1; i <= 11; i++) {
			call("mblog", "addMblog", "content", "第" + i + "次 @" + me, "pics", "");
		}
		login(meEmail);
		AtMeActivity atMe = open(0);
		PullDownView pull = atMe.findViewById(R.id.main_at_me_listview);
		assertEquals(10, rows(pull.getListView()).getCount());
		// After moreOffline, the test waits for more to be offered again and clicks it, so the
		// eleventh row can only come from asking for the page again.
		moreOffline(pull);
		waitFor(() -> moreShown(pull));
		more(pull).performClick();
		waitFor(() -> rows(pull.getListView()).getCount() == 11);
		// Row 10 is the oldest mention, the first one posted.
		assertEquals("第1次 @" + me, text(row(pull.getListView(), 10), R.id.tvItemContent));
	}

	@Test
	public void commentsToMeOpenTheMblogAndReloadAfterAReply() throws Exception {
		String meEmail = register(unique("博主"), null);
		as(meEmail);
		call("mblog", "addMblog", "content", "早安\\n世界", "pics", "");
		// The mid of my newest own mblog: the first entry of page 1 of the self list.
		int mid = call("mblog", "getMblogList", "sub_type", "self", "page", 1).getJSONArray("datas").getJSONObject(0).getInt("mid");
		String otherEmail = register(unique("评者"), null);
		as(otherEmail);
		call("mblog", "addMblogComment", "mid", mid, "type", "comment", "content", "评论一\\n换行");
		login(meEmail);
		AtMeActivity atMe = open(1);
		ListView list = ((PullDownView) atMe.findViewById(R.id.main_at_me_listview)).getListView();
		assertEquals(1, rows(list).getCount());
		assertEquals("评论一\n换行", text(row(list, 0), R.id.tvItemContent));

		// 点引用的微博：取回那条微博，打开详情
		assertEquals("早安\n世界", text(row(list, 0), R.id.tvItemSubContent));
		assertEquals(mid, openQuoted(atMe, list, 0).getMid());

		// 回复：编辑器发表后以 41 返回，列表重新加载(这时又来了一条评论)
		row(list, 0).findViewById(R.id.ivShowMenu).performClick();
		// The reply intent is used both to show the editor and as the request handed back through
		// receiveResult.
		Intent replyIntent = shadowOf(atMe).getNextStartedActivity();
		ActivityController<EditActivity> edit = show(EditActivity.class, replyIntent);
		EditText text = edit.get().findViewById(R.id.et_mblog);
		text.append("谢谢");
		edit.get().findViewById(R.id.btn_publish).performClick();
		waitFor(() -> edit.get().isFinishing());
		assertEquals(EditActivity.PUBLISH_COMMENT_REPLY_SUCCESS, shadowOf(edit.get()).getResultCode());
		as(otherEmail);
		// A second comment arrives before the result is delivered, so a count of two proves the
		// list reloaded after the reply.
		call("mblog", "addMblogComment", "mid", mid, "type", "comment", "content", "评论二");
		as(meEmail);
		shadowOf(atMe).receiveResult(replyIntent, shadowOf(edit.get()).getResultCode(), shadowOf(edit.get()).getResultIntent());
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("评论二", text(row(list, 0), R.id.tvItemContent));
	}

	@Test
	public void commentsOnSharedTaotuAndAlbumOpenThem() throws Exception {
		String meEmail = register(unique("博主"), null);
		as(meEmail);
		JSONArray mine = shareTaotuAndAlbum(meEmail);
		as(register(unique("评者"), null));
		call("mblog", "addMblogComment", "mid", mine.getJSONObject(0).getInt("mid"), "type", "comment", "content", "好看");
		call("mblog", "addMblogComment", "mid", mine.getJSONObject(1).getInt("mid"), "type", "comment", "content", "好看");
		login(meEmail);
		AtMeActivity atMe = open(1);
		ListView list = ((PullDownView) atMe.findViewById(R.id.main_at_me_listview)).getListView();
		// Row 0's quoted mblog carries a taotu with two thumbnails, and row 1's carries a shared
		// album with three.
		assertEquals(2, openQuoted(atMe, list, 0).getTaotu().getThumbnail_pic().length);
		assertEquals(3, openQuoted(atMe, list, 1).getShareAlbum().getThumbnail_pic().length);
	}

	/** Taps a comment row's quoted mblog and returns the mblog that the detail screen opens with. */
	private Mblog openQuoted(AtMeActivity atMe, ListView list, int position) throws Exception {
		TextView quoted = row(list, position).findViewById(R.id.tvItemSubContent);
		Spanned spanned = (Spanned) quoted.getText();
		// Only the first ClickableSpan in the quoted text is fired, and indexing fails if the text
		// has none.
		spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(quoted);
		// The detail screen starts only after the mblog is fetched, so the test waits for a
		// recorded start before taking it.
		waitFor(() -> shadowOf(atMe).peekNextStartedActivity() != null);
		Intent detail = shadowOf(atMe).getNextStartedActivity();
		assertEquals(DetailWeiboActivity.class.getName(), detail.getComponent().getClassName());
		return (Mblog) detail.getSerializableExtra("mblog");
	}

	/** The message box's first row (type mblog) or second row (type comment). */
	private AtMeActivity open(int position) throws Exception {
		MeassageActivity box = show(MeassageActivity.class, null).get();
		ListView menu = box.findViewById(R.id.message_box_list);
		// The view is null, and the position and id are both the row index.
		menu.performItemClick(null, position, position);
		AtMeActivity atMe = show(AtMeActivity.class, shadowOf(box).getNextStartedActivity()).get();
		PullDownView pull = atMe.findViewById(R.id.main_at_me_listview);
		// Waiting here means every caller gets a list whose first page has loaded.
		waitFor(() -> moreShown(pull));
		return atMe;
	}
}
