/*
 * Covers FansActivity in two ways. One test has a fresh user follow and reward uid 1004, opens
 * Kiki's home, and follows the fans counter into the list; there it checks that the user's row
 * shows the reward as a contribution and opens that fan's home. The other test gives a fresh user
 * eleven followers and hands the screen to the shared paging check.
 */
package com.allebex.xiuren.ui.relation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.widget.PullDownView;

import org.junit.Test;

/** A model's fans (from the fans counter on her home), with what each has given. */
public class FansActivityTest extends PeopleTestBase {

	@Test
	public void fansWithTheirContributions() throws Exception {
		String me = unique("粉丝");
		String email = register(me, null);
		// The new user needs 10 credits to pay the reward of 10 at 437.
		XiurenServer.addCredits(email, 10);
		as(email);
		call("user", "addFollow", "uid", 1004);
		call("user", "reward", "money", 10, "to_uid", 1004);
		login(email);
		// Kiki's home is opened after acting on uid 1004, so the test relies on that uid being
		// Kiki.
		PublicHomeActivity home = openHome("Kiki").get();
		PublicHomeActivity.mHead.findViewById(R.id.ly_userinfo_head_item3).performClick();
		FansActivity fans = show(FansActivity.class, shadowOf(home).getNextStartedActivity()).get();
		PullDownView pull = fans.findViewById(R.id.main_follow_listview);
		ListView list = pull.getListView();
		waitFor(() -> moreShown(pull));
		assertEquals("粉丝", text(fans.getWindow().getDecorView(), R.id.tv_relationship_title));
		assertEquals("小周", text(row(list, 0), R.id.tv_follow_nick));
		// The new fan is expected in the last row, while 小周 holds the first.
		int mine = rows(list).getCount() - 1;
		View row = row(list, mine);
		assertEquals(me, text(row, R.id.tv_follow_nick));
		// The contribution shown equals the 10 rewarded.
		assertEquals("贡献度：10", text(row, R.id.tv_follow_trend));

		// Tapping the fan's row opens a screen whose "nickname" extra is that fan.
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
			// Each loop registers a new user, switches the session to that user, and follows the
			// fresh user's uid.
			as(register(unique("关注" + i + "_"), null));
			call("user", "addFollow", "uid", uid);
		}
		login(email);
		FansActivity fans = show(FansActivity.class, new Intent(app, FansActivity.class).putExtra("nickname", me)).get();
		pagesAFailedMoreAndTheRefreshes(fans, fans.findViewById(R.id.main_follow_listview));
	}
}
