/*
 * These tests drive the profile editor: a field row click, the per-field editor screen, the result
 * coming back, and the done button. editItem builds EditUserInfoItemActivity from the intent the
 * row started, types a value, confirms, and passes the result back with receiveResult, as the
 * system would after startActivityForResult. Dialogs for birthday, region and portrait are handled
 * through ShadowDialog and ShadowAlertDialog. After the done toast, a freshly opened detail screen
 * shows which values were really saved.
 */
package com.allebex.xiuren.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.EditText;

import com.allebex.xiuren.R;
import com.allebex.xiuren.ui.PeopleTestBase;
import com.allebex.xiuren.ui.home.PublicHomeActivity;
import com.allebex.xiuren.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A model edits her measurements, height, domain and region, and saves; and a new avatar from the editor. */
public class EditUserInfoActivityTest extends PeopleTestBase {

	@Test
	public void editFieldsThenSave() throws Exception {
		String nick = unique("新模特");
		login(register(nick, "XR-MODEL-04"));
		// The uid is read from the logged-in client, since an unedited domain shows as the bare
		// uid.
		String uid = String.valueOf(app.mXiuren.getUId());
		UserInfoDetailActivity detail = detail(nick);
		detail.findViewById(R.id.btn_profile_edit).performClick();
		EditUserInfoActivity edit = show(EditUserInfoActivity.class,
				shadowOf(detail).getNextStartedActivity()).get();
		assertEquals(uid, text(edit.getWindow().getDecorView(), R.id.tvDomainContent));

		// editItem returns the field's starting text, so a new account's measurements show as
		// 0-0-0 before the edit.
		assertEquals("0-0-0", editItem(edit, R.id.lyBWH, "86-60-88", EditUserInfoItemActivity.EDIT_BWH));
		assertEquals("86-60-88", text(edit.getWindow().getDecorView(), R.id.tvBWHContent));
		assertEquals("0", editItem(edit, R.id.lyHeight, "168", EditUserInfoItemActivity.EDIT_HEIGHT));
		assertEquals("168", text(edit.getWindow().getDecorView(), R.id.tvHeightContent));
		// Building the domain from the uid keeps it distinct across runs.
		String domain = "m" + uid + "x";
		assertEquals(uid, editItem(edit, R.id.lyDomain, domain, EditUserInfoItemActivity.EDIT_DOMAIN));
		assertEquals(domain, text(edit.getWindow().getDecorView(), R.id.tvDomainContent));
		// 新用户没有生日：日期选择从今天开始
		edit.findViewById(R.id.lyBirthday).performClick();
		// A new account has no birthday, so the date picker opens starting from today; it is
		// dismissed so later dialog lookups find the right one.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		ShadowDialog.getLatestDialog().dismiss();
		// 地区：只换省份时，城市取新省份的第一个
		edit.findViewById(R.id.lyAddress).performClick();
		AlertDialog district = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) district.findViewById(R.id.province)).setCurrentItem(2);
		district.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// 换头像：新装的机器上还没有 XiurenForAndroid/image 目录
		edit.findViewById(R.id.lyPortrait).performClick();
		// Item 0 of the portrait chooser starts the pick-and-crop flow; the test relies on the
		// image folder not existing yet.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		pickAndCrop(edit);
		waitFor(() -> "上传成功".equals(latestToast()));

		edit.findViewById(R.id.btn_edit_userinfo_done).performClick();
		waitFor(() -> "资料修改成功".equals(latestToast()));
		// Reopening the detail screen reads back the saved profile rather than the editor's
		// in-memory fields.
		UserInfoDetailActivity saved = detail(nick);
		assertEquals("86-60-88", text(saved.getWindow().getDecorView(), R.id.tvBWHContent));
		assertEquals("168", text(saved.getWindow().getDecorView(), R.id.tvHeightContent));
		assertEquals("广东 广州", text(saved.getWindow().getDecorView(), R.id.tvAddressContent));
		// The saved domain is shown as the user-home URL prefix followed by the domain.
		assertEquals("http://userhome.example/" + domain, text(saved.getWindow().getDecorView(), R.id.tvDomainContent));
	}

	@Test
	public void measurementsEditorWithNoStoredValueTypesToTheLimit() throws Exception {
		login("tangtang@xiuren.test");
		EditUserInfoItemActivity item = Robolectric.buildActivity(EditUserInfoItemActivity.class,
				new Intent().putExtra("type", "bwh")).setup().get();
		EditText field = item.findViewById(R.id.etUserinfoItem);
		// An 11-character value fills the field to its limit.
		field.getText().append("86-60-88-90");
		// Inserting at the cursor, as typing does, is refused, so the 13 characters it would make
		// never appear and the text stays as it was.
		field.getText().replace(field.getSelectionStart(), field.getSelectionEnd(), "12");
		assertEquals("86-60-88-90", field.getText().toString());
		// The cursor stays at 11, the end of the accepted text.
		assertEquals(11, field.getSelectionStart());
	}

	/** Taps a row, types into its field screen and confirms; returns what the field showed first. */
	private static String editItem(EditUserInfoActivity edit, int row, String value, int resultCode) {
		edit.findViewById(row).performClick();
		Intent intent = shadowOf(edit).getNextStartedActivity();
		EditUserInfoItemActivity item = Robolectric.buildActivity(EditUserInfoItemActivity.class, intent).setup().get();
		EditText field = item.findViewById(R.id.etUserinfoItem);
		// Read before setText so the return value is what the editor first displayed.
		String before = field.getText().toString();
		field.setText(value);
		item.findViewById(R.id.btn_edit_userinfo_item_ok).performClick();
		// Checking the result code catches a row that opened the wrong field editor.
		assertEquals(resultCode, shadowOf(item).getResultCode());
		// The same intent is handed back so the editor matches the result to its pending request,
		// the way onActivityResult would receive it.
		shadowOf(edit).receiveResult(intent, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		return before;
	}

	private UserInfoDetailActivity detail(String nick) throws Exception {
		// openHome(null) opens the logged-in user's own home page.
		PublicHomeActivity home = openHome(null).get();
		// The header view is reached through the static mHead on PublicHomeActivity.
		PublicHomeActivity.mHead.findViewById(R.id.user_info_head_about).performClick();
		UserInfoDetailActivity detail = show(UserInfoDetailActivity.class,
				shadowOf(home).getNextStartedActivity()).get();
		// Checking the nickname confirms that the detail screen finished loading for the expected
		// account.
		assertEquals(nick, text(detail.getWindow().getDecorView(), R.id.tvNickContent));
		return detail;
	}
}
