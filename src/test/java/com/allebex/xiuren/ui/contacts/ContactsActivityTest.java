/*
 * An editor for a comment on taotuPostMid opens ContactsActivity for a result through its @
 * button. The test hands that result back to the editor itself and checks that the picked name is
 * inserted into the text, prefixed with @ and followed by a space.
 */
package com.allebex.xiuren.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.allebex.xiuren.R;
import com.allebex.xiuren.ui.personal.EditActivity;
import com.allebex.xiuren.ui.personal.MblogTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Picking someone to @mention: the editor's @ button → the followed users → "@name " in the text. */
public class ContactsActivityTest extends MblogTestBase {

	@Test
	public void pickAFollowedUserToMention() throws Exception {
		login(readerEmail);
		Intent comment = new Intent(app, EditActivity.class).putExtra("type", "comment").putExtra("id", taotuPostMid);
		EditActivity edit = show(EditActivity.class, comment).get();
		edit.findViewById(R.id.ib_insert_at).performClick();
		ShadowActivity.IntentForResult at = shadowOf(edit).getNextStartedActivityForResult();

		ContactsActivity contacts = show(ContactsActivity.class, at.intent).get();
		ListView follows = (ListView) contacts.findViewById(R.id.follows_display);
		waitFor(() -> follows.getAdapter() != null);
		// The reader follows two users: row 1 shows writer, and row 0, the one picked here, must
		// yield friend.
		assertEquals(2, follows.getAdapter().getCount());
		assertEquals(writer, text(follows.getAdapter().getView(1, null, follows), R.id.tv_follow_name));
		follows.getAdapter().getView(0, null, follows).findViewById(R.id.friends_item_info).performClick();
		assertEquals(30, shadowOf(contacts).getResultCode());
		assertEquals(friend, shadowOf(contacts).getResultIntent().getStringExtra("atName"));

		// receiveResult delivers the original request intent, code 30 and the contacts' result
		// intent to the editor, as a return from ContactsActivity would.
		shadowOf(edit).receiveResult(at.intent, 30, shadowOf(contacts).getResultIntent());
		assertEquals("@" + friend + " ", ((EditText) edit.findViewById(R.id.et_mblog)).getText().toString());
	}
}
