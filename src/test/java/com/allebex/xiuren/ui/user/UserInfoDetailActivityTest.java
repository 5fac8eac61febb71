/*
 * These tests open UserInfoDetailActivity from a home page's 详细资料 header item and read values off
 * its decor view. XiurenServer.addCredits and addExtvantages change balances directly on the
 * server, so only the refresh buttons can bring the new numbers onto the screen. One test views
 * the caller's own new account with its funds, the other has a visitor view a model's profile.
 */
package com.allebex.xiuren.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.allebex.xiuren.R;
import com.allebex.xiuren.server.XiurenServer;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.home.PublicHomeActivity;

import org.junit.Test;

/** The detailed profile from a home's 详细资料; my own shows my balance, with refresh. */
public class UserInfoDetailActivityTest extends PeopleTestBase {

	@Test
	public void myDetailAndBalance() throws Exception {
		String nick = unique("余额");
		String email = register(nick, null);
		// Balances are raised on the server before login, so the first load already shows 25
		// credits and 7 points.
		XiurenServer.addCredits(email, 25);
		XiurenServer.addExtvantages(email, 7);
		login(email);
		View detail = detail(null, nick);
		assertEquals("普通会员", text(detail, R.id.tvMemberRole));
		assertEquals(email, text(detail, R.id.tvLoginContent));
		assertEquals("http://userhome.example/" + app.mXiuren.getUId(), text(detail, R.id.tvDomainContent));
		assertEquals("25.0 秀人币", text(detail, R.id.tvCreditsContent));
		// Points first show as a bare number; after a refresh the same value reads "7 积分", so the
		// two paths format it differently.
		assertEquals("7", text(detail, R.id.tvExtvantagesContent));
		assertEquals(View.GONE, detail.findViewById(R.id.lymodelInfo).getVisibility());

		// 25 plus 5 makes the 30.0 that the refresh should show.
		XiurenServer.addCredits(email, 5);
		detail.findViewById(R.id.btnRefresh).performClick();
		// The refresh is asynchronous, so the test polls the text.
		waitFor(() -> "30.0 秀人币".equals(text(detail, R.id.tvCreditsContent)));
		detail.findViewById(R.id.btnRefreshExt).performClick();
		waitFor(() -> "7 积分".equals(text(detail, R.id.tvExtvantagesContent)));
	}

	@Test
	public void aModelsDetail() throws Exception {
		login(register(unique("访客"), null));
		View detail = detail("Kiki", "Kiki");
		assertEquals("模特", text(detail, R.id.tvMemberRole));
		assertEquals("84-58-86", text(detail, R.id.tvBWHContent));
		assertEquals("172", text(detail, R.id.tvHeightContent));
		// Another user's profile hides both the edit button and the funds block.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_profile_edit).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.lyFundInfo).getVisibility());
	}

	/** The home page's 详细资料 opens the detail, loaded. */
	private View detail(String homeNickname, String nick) throws Exception {
		PublicHomeActivity home = openHome(homeNickname).get();
		// The header label has a line break between its two halves.
		assertEquals("详细\n资料", header(R.id.user_info_head_about));
		PublicHomeActivity.mHead.findViewById(R.id.user_info_head_about).performClick();
		View detail = show(UserInfoDetailActivity.class, shadowOf(home).getNextStartedActivity())
				.get().getWindow().getDecorView();
		assertEquals(nick, text(detail, R.id.tvNickContent));
		return detail;
	}
}
