/*
 * Tests the system-message screen, reached from the message box's third row, as a seeded account.
 * The test waits for moreShown and checks the first page's ten rows. It then clicks more and
 * checks that page two completes the list at twelve rows.
 */
package com.allebex.xiuren.ui.meassage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.widget.PullDownView;

import org.junit.Test;

/** The system messages, a page at a time. */
public class SystemMessageActivityTest extends PeopleTestBase {

	@Test
	public void messagesLoadThenMoreCompletesTheSecondPage() throws Exception {
		login("alin@xiuren.test");
		MeassageActivity box = show(MeassageActivity.class, null).get();
		ListView menu = box.findViewById(R.id.message_box_list);
		menu.performItemClick(null, 2, 2);
		Intent next = shadowOf(box).getNextStartedActivity();
		SystemMessageActivity messages = show(SystemMessageActivity.class, next).get();
		PullDownView pull = messages.findViewById(R.id.main_system_message_listview);
		ListView list = pull.getListView();
		waitFor(() -> moreShown(pull));
		assertEquals(10, rows(list).getCount());
		assertEquals("十二月活动", text(row(list, 0), R.id.tv_system_message_title));
		// The creation time is shown as two-digit year, month, day, hour and minute.
		assertEquals("15-12-01 10:00", text(row(list, 0), R.id.tv_system_message_ctime));

		more(pull).performClick();
		layOutOnReply(list);
		waitFor(() -> moreShown(pull));
		// Page two adds the last two messages.
		assertEquals(12, rows(list).getCount());
		// Row 11 is the last of the twelve.
		assertEquals("请遵守社区规范，文明发言。", text(row(list, 11), R.id.tv_system_message_content));
	}
}
