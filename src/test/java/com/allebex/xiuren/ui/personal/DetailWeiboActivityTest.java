/*
 * Tests the single-mblog screen: its header, its paged comments, and commenting, replying,
 * forwarding and liking from it. MblogTestBase supplies the reader and writer accounts and the
 * open, comments and header helpers. EditActivity is shown from the intent the detail screen
 * started. Its result goes back through giveResult, which consumes the request that editFrom only
 * peeked at. publishOffline points the HTTP proxy at a closed port so a publish fails, restores
 * the port, and checks that the editor stays open.
 */
package com.allebex.xiuren.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.models.Mblog;
import com.allebex.xiuren.ui.taotu.TaotuDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;

/** One mblog and its comments (DetailWeiboActivity), and commenting, replying, forwarding, liking from it. */
public class DetailWeiboActivityTest extends MblogTestBase {

	@Test
	public void openAnMblogWithPicturesAndReadItsComments() throws Exception {
		login(readerEmail);
		// Row 1 of the writer's mblog tab is the mblog with two pictures.
		DetailWeiboActivity detail = open(mblogs(writer), 1);
		ListView comments = comments(detail);
		waitFor(() -> rows(comments).getCount() == 2);
		// Comments come newest first.
		assertEquals("评论二", text(row(comments, 0), R.id.tvCommentItemContent));
		assertEquals("评论一", text(row(comments, 1), R.id.tvCommentItemContent));
		assertEquals(writer, text(row(comments, 1), R.id.tvCommentItemName));
		View header = header(detail);
		assertEquals("两张图", text(header, R.id.tvDetailItemContent));
		assertEquals("2 评论", text(header, R.id.tvCommentTab));
		GridView pictures = (GridView) header.findViewById(R.id.weibo_images_gridview).findViewById(R.id.images_mcvCard);
		assertEquals(2, pictures.getAdapter().getCount());
	}

	@Test
	public void pullUpReadsTheNextPageOfComments() throws Exception {
		login(readerEmail);
		int mid = post("十二条评论" + System.nanoTime(), "");
		// Twelve comments fill page one with ten and leave two for page two.
		for (int i = 1; i <= 12; i++) {
			call("mblog", "addMblogComment", "type", "comment", "mid", mid, "content", "第" + i + "条评论");
		}
		// The mblog just posted is row 0 of my own tab.
		DetailWeiboActivity detail = open(mblogs(null), 0);
		ListView comments = comments(detail);
		assertEquals(10, rows(comments).getCount());
		pullUp(detail);
		waitFor(() -> rows(comments).getCount() == 12);
		// The two oldest comments close the list as rows 10 and 11.
		assertEquals("第2条评论", text(row(comments, 10), R.id.tvCommentItemContent));
		assertEquals("第1条评论", text(row(comments, 11), R.id.tvCommentItemContent));

		// 已是最后一页：不再请求，"正在加载..."随即收起
		pullUp(detail);
		ViewGroup pull = (ViewGroup) detail.findViewById(R.id.main_detail_feed_listview);
		// The last child of the pull view is the loading indicator, hidden once no further page
		// exists.
		assertEquals(View.GONE, pull.getChildAt(pull.getChildCount() - 1).getVisibility());

		// 在第2页时发表评论：从第1页重新加载
		EditActivity edit = editFrom(detail, R.id.ly_comment_btn);
		((EditText) edit.findViewById(R.id.et_mblog)).setText("第13条评论");
		edit.findViewById(R.id.btn_publish).performClick();
		waitFor(edit::isFinishing);
		// The counter is taken before the result is delivered, so only the reload that the result
		// triggers is counted.
		int[] changes = reloads(comments);
		giveResult(detail, edit);
		waitFor(() -> changes[0] > 0);
		// Back on page one: the ten newest of thirteen comments, with the new one on top.
		assertEquals(10, rows(comments).getCount());
		assertEquals("第13条评论", text(row(comments, 0), R.id.tvCommentItemContent));
	}

	@Test
	public void commentOnAnMblog() throws Exception {
		login(readerEmail);
		DetailWeiboActivity detail = open(mblogs(writer), 2);
		ListView comments = comments(detail);
		// The count comes from the mblog the screen was opened with, not from the list.
		int count = mblog(detail).getCommentsCount();
		EditActivity edit = editFrom(detail, R.id.ly_comment_btn);
		String text = "评论" + System.nanoTime();
		((EditText) edit.findViewById(R.id.et_mblog)).setText(text);
		edit.findViewById(R.id.btn_publish).performClick();
		waitFor(edit::isFinishing);
		assertEquals(edit.getString(R.string.publish_success), latestToast());
		giveResult(detail, edit);
		waitFor(() -> rows(comments).getCount() == count + 1);
		assertEquals(text, text(row(comments, 0), R.id.tvCommentItemContent));
		// The header tab shows the count raised by one.
		assertEquals((count + 1) + " 评论", text(header(detail), R.id.tvCommentTab));
	}

	@Test
	public void aFailedCommentIsNotPublished() throws Exception {
		login(readerEmail);
		DetailWeiboActivity detail = open(mblogs(writer), 3);
		EditActivity edit = editFrom(detail, R.id.ly_comment_btn);
		((EditText) edit.findViewById(R.id.et_mblog)).setText("发不出去");
		publishOffline(edit);
		// The text stays in the editor after the failed publish.
		assertEquals("发不出去", ((EditText) edit.findViewById(R.id.et_mblog)).getText().toString());
	}

	@Test
	public void replyToAComment() throws Exception {
		login(readerEmail);
		MblogActivity page = mblogs(writer);
		DetailWeiboActivity detail = open(page, 0);
		ListView comments = comments(detail);
		waitFor(() -> rows(comments).getCount() > 0);
		// The last row is the oldest comment, and tapping it opens a reply prefilled with its
		// author.
		row(comments, rows(comments).getCount() - 1).performClick();
		ShadowActivity.IntentForResult reply = shadowOf(detail).getNextStartedActivityForResult();
		EditActivity edit = show(EditActivity.class, reply.intent).get();
		EditText field = (EditText) edit.findViewById(R.id.et_mblog);
		assertEquals("回复@" + writer + ":", field.getText().toString());
		String text = "谢谢" + System.nanoTime();
		field.append(text);
		publishOffline(edit);
		// After the failed attempt, a second click with the network restored publishes the reply.
		edit.findViewById(R.id.btn_publish).performClick();
		waitFor(edit::isFinishing);
		assertEquals(edit.getString(R.string.publish_success), latestToast());

		// Reopening the mblog shows the reply on top and the oldest comment at the bottom.
		ListView again = comments(open(page, 0));
		waitFor(() -> rows(again).getCount() > 1);
		assertEquals("回复@" + writer + ":" + text, text(row(again, 0), R.id.tvCommentItemContent));
		assertEquals("评论三", text(row(again, rows(again).getCount() - 1), R.id.tvCommentItemContent));
	}

	@Test
	public void forwardThenTheForwardShowsTheForwardedPost() throws Exception {
		login(readerEmail);
		DetailWeiboActivity detail = open(mblogs(writer), 0);
		int forwards = mblog(detail).getForwardsCount();
		EditActivity edit = editFrom(detail, R.id.ly_forward_btn);
		assertEquals("@" + writer, text(edit.findViewById(R.id.tv_forward_nickname)));
		String text = "转发" + System.nanoTime();
		((EditText) edit.findViewById(R.id.et_mblog)).setText(text);
		edit.findViewById(R.id.btn_publish).performClick();
		waitFor(edit::isFinishing);
		assertEquals(edit.getString(R.string.publish_addForward_success), latestToast());
		giveResult(detail, edit);
		// The forward tab is checked right after the result, with no wait, against the count read
		// before forwarding.
		assertEquals((forwards + 1) + " 转发", text(header(detail), R.id.tvForwardTab));

		// 自己的首页里打开这条转发：被转发的微博连同它的套图和链接一起显示
		MblogActivity tab = mblogs(null);
		assertEquals(text, text(row(feed(tab), 0), R.id.tvItemContent));
		DetailWeiboActivity forward = open(tab, 0);
		View header = header(forward);
		assertEquals(View.VISIBLE, header.findViewById(R.id.detailSubLayout).getVisibility());
		assertNotNull(header.findViewById(R.id.forward_taotuImageView));
		TextView forwarded = (TextView) header.findViewById(R.id.tvDetailItemSubContent);
		assertEquals("@糖糖 的新套图《夏日花园》 #秀人#", forwarded.getText().toString());
		Intent taotu = tapLink(forward, forwarded, "《夏日花园》");
		assertEquals(TaotuDetailActivity.class.getName(), taotu.getComponent().getClassName());
		assertEquals("夏日花园", taotu.getStringExtra("taotu_titile"));
	}

	@Test
	public void likingAnMblogDeletedMeanwhileSaysSo() throws Exception {
		login(readerEmail);
		call("mblog", "addMblog", "content", "马上删" + System.nanoTime(), "pics", "", "is_original", "0");
		DetailWeiboActivity detail = open(mblogs(null), 0);
		// 作者在别处删掉了它
		call("mblog", "deleteMblog", "mid", String.valueOf(mblog(detail).getMid()));
		detail.findViewById(R.id.ly_like_btn).performClick();
		waitFor(() -> latestToast() != null);
		assertEquals("对象不存在", latestToast());
	}

	/** Scrolls the comments to their end and pulls up there. */
	private void pullUp(DetailWeiboActivity detail) throws Exception {
		ListView comments = comments(detail);
		// The last comment is selected and the list settled so the drag starts at the list's end.
		comments.setSelection(comments.getCount() - 1);
		settle();
		View pull = detail.findViewById(R.id.main_detail_feed_listview);
		long now = SystemClock.uptimeMillis();
		// Each pair is an action and a y: down at 300, then two moves and an up at 0, a 300-pixel
		// upward drag at x 100.
		for (int[] touch : new int[][] {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_MOVE, 0}, {MotionEvent.ACTION_UP, 0}}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
		}
	}

	/** Publishes while the network is down (the proxy points at a port nobody listens on): nothing is published. */
	private void publishOffline(EditActivity edit) throws Exception {
		String port = System.getProperty("http.proxyPort");
		// Binding port 0 gets a free port, and closing the socket leaves nothing listening on it,
		// so requests through the proxy cannot connect.
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
		socket.close();
		try {
			edit.findViewById(R.id.btn_publish).performClick();
			waitFor(() -> latestToast() != null);
		} finally {
			// The previous port is restored even if waiting for the toast fails.
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(edit.getString(R.string.network_error), latestToast());
		// A failed publish leaves the editor open.
		assertFalse(edit.isFinishing());
	}

	private EditActivity editFrom(DetailWeiboActivity detail, int button) throws Exception {
		detail.findViewById(button).performClick();
		// peek leaves the request queued so giveResult can later take it.
		Intent intent = shadowOf(detail).peekNextStartedActivityForResult().intent;
		return show(EditActivity.class, intent).get();
	}

	private static void giveResult(DetailWeiboActivity detail, EditActivity edit) {
		ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
		// The editor's result code is delivered with no data intent.
		shadowOf(detail).receiveResult(request.intent, shadowOf(edit).getResultCode(), null);
	}

	private static Mblog mblog(DetailWeiboActivity detail) {
		// The mblog is read from the intent's mblog extra, so it reflects the state when the
		// screen was opened.
		return (Mblog) detail.getIntent().getSerializableExtra("mblog");
	}
}
