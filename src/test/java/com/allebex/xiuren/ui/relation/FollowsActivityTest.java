/*
 * Covers FollowsActivity. One test reaches it from the user's own home through the 管理关注 header
 * button, checks the two seeded follows, unfollows one from its row and opens the other's home.
 * The other test gives the user 11 follows and runs the shared paging check.
 */
package com.allebex.xiuren.ui.relation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.widget.PullDownView;

import org.junit.Test;

/** Whom I follow (from my home's 管理关注), with a row's unfollow and its home. */
public class FollowsActivityTest extends PeopleTestBase {

	@Test
	public void myFollowsThenUnfollowARow() throws Exception {
		String me = unique("粉丝");
		String email = register(me, null);
		as(email);
		// Follows uids 1003 and 1004. The test expects them as 糖糖 then Kiki.
		call("user", "addFollow", "uid", 1003);
		call("user", "addFollow", "uid", 1004);
		login(email);
		PublicHomeActivity home = openHome(null).get();
		assertEquals("管理关注", header(R.id.tv_btn_two));
		PublicHomeActivity.mHead.findViewById(R.id.lybtnTwo).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		// The follows screen is started for the home owner's own nickname.
		assertEquals(me, next.getStringExtra("nickname"));
		FollowsActivity follows = show(FollowsActivity.class, next).get();
		PullDownView pull = follows.findViewById(R.id.main_follow_listview);
		ListView list = pull.getListView();
		waitFor(() -> moreShown(pull));
		assertEquals(2, rows(list).getCount());
		assertEquals("糖糖", text(row(list, 0), R.id.tv_follow_nick));
		assertEquals("平面模特", text(row(list, 0), R.id.tv_follow_trend));
		// Rows for people already followed show 已关注 with the follow trend text beneath the name.
		assertEquals("已关注", text(row(list, 0), R.id.tv_follow_text));
		assertEquals("Kiki", text(row(list, 1), R.id.tv_follow_nick));

		// The row's follow button toggles off a follow that exists. The row flips to 加关注, and 517
		// checks that the server agrees.
		row(list, 0).findViewById(R.id.btn_follow).performClick();
		waitFor(() -> "取消关注成功".equals(latestToast()));
		assertEquals("加关注", text(row(list, 0), R.id.tv_follow_text));
		assertFalse(call("user", "getPublicHomeInfo", "nickname", "糖糖").getJSONObject("datas")
				.getJSONObject("user").getBoolean("isFollowed"));

		list.performItemClick(row(list, 1), 1, 1);
		assertEquals("Kiki", shadowOf(follows).getNextStartedActivity().getStringExtra("nickname"));
	}

	@Test
	public void pagesAFailedMoreAndTheRefreshes() throws Exception {
		String me = unique("粉丝");
		String email = register(me, null);
		as(email);
		call("user", "addFollow", "uid", 1003);
		// Together with 1003 this makes 11 follows. Each loop switches to the new user only to
		// read its uid, then switches back to follow it.
		for (int i = 0; i < 10; i++) {
			String other = register(unique("关注"), null);
			as(other);
			int uid = app.mXiuren.getUId();
			as(email);
			call("user", "addFollow", "uid", uid);
		}
		login(email);
		FollowsActivity follows = show(FollowsActivity.class,
				new Intent(app, FollowsActivity.class).putExtra("nickname", me)).get();
		pagesAFailedMoreAndTheRefreshes(follows, follows.findViewById(R.id.main_follow_listview));
	}
}
