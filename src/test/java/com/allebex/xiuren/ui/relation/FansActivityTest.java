package com.allebex.xiuren.ui.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.widget.PullDownView;

import org.junit.Test;

/** Job 30: a model's fans (from the fans counter on her home), with what each has given. */
public class FansActivityTest extends PeopleTestBase {

	@Test
	public void fansWithTheirContributions() throws Exception {
		String me = unique("粉丝");
		String email = register(me, null);
		XiurenServer.addCredits(email, 10);
		as(email);
		call("user", "addFollow", "uid", 1004);
		call("user", "reward", "money", 10, "to_uid", 1004);
		login(email);
		PublicHomeActivity home = openHome("Kiki").get();
		PublicHomeActivity.mHead.findViewById(R.id.ly_userinfo_head_item3).performClick();
		FansActivity fans = show(FansActivity.class, shadowOf(home).getNextStartedActivity()).get();
		PullDownView pull = fans.findViewById(R.id.main_follow_listview);
		ListView list = pull.getListView();
		waitFor(() -> moreShown(pull));
		assertEquals("粉丝", text(fans.getWindow().getDecorView(), R.id.tv_relationship_title));
		assertEquals("小周", text(row(list, 0), R.id.tv_follow_nick));
		int mine = rows(list).getCount() - 1;
		View row = row(list, mine);
		assertEquals(me, text(row, R.id.tv_follow_nick));
		assertEquals("贡献度：10", text(row, R.id.tv_follow_trend));

		list.performItemClick(row, mine, mine);
		assertEquals(me, shadowOf(fans).getNextStartedActivity().getStringExtra("nickname"));
	}

	@Test
	public void pagesAFailedMoreAndTheRefreshes() throws Exception {
		String me = unique("粉丝");
		String email = register(me, null);
		as(email);
		int uid = app.mXiuren.getUId();
		for (int i = 0; i < 11; i++) {
			as(register(unique("关注" + i + "_"), null));
			call("user", "addFollow", "uid", uid);
		}
		login(email);
		FansActivity fans = show(FansActivity.class, new Intent(app, FansActivity.class).putExtra("nickname", me)).get();
		PullDownView pull = fans.findViewById(R.id.main_follow_listview);
		ListView list = pull.getListView();
		waitFor(() -> moreShown(pull));
		assertEquals(10, rows(list).getCount());

		// 加载更多失败：页码退回，"更多"可再点
		moreOffline(pull);
		waitFor(() -> moreShown(pull));
		more(pull).performClick();
		layOutOnReply(list);
		waitFor(() -> moreShown(pull));
		assertEquals(11, rows(list).getCount());

		// 到了最后一页再点更多，自动加载关掉；刷新按钮从第一页重新加载
		more(pull).performClick();
		fans.findViewById(R.id.btn_refresh).performClick();
		settle();
		assertEquals(10, rows(list).getCount());
		assertTrue(text(row(list, 0), R.id.tv_follow_nick).startsWith("关注0_"));

		// 下拉刷新后，滚到底又自动加载下一页
		float pullDown = 400 * fans.getResources().getDisplayMetrics().density;
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10 + pullDown, 0));
		settle();
		pull.onScroll(list, 0, list.getCount(), list.getCount());
		settle();
		assertEquals(11, rows(list).getCount());
	}
}
