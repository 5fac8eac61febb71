package com.allebex.xiuren.ui.user;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.allebex.xiuren.AppTestBase;
import com.allebex.xiuren.R;

import org.junit.Test;

/** Feedback (from the More tab): the text stops at 70 characters, and a refused submit keeps it. */
public class FeedbackActivityTest extends AppTestBase {

	@Test
	public void pastingPastTheLimitThenRefusedAndAcceptedSubmits() throws Exception {
		login("beian@xiuren.test");
		FeedbackActivity feedback = show(FeedbackActivity.class, null).get();
		EditText field = feedback.findViewById(R.id.etFeedback);
		// 68 个字后粘贴四个字：只留下前两个
		field.setText("好".repeat(68));
		field.setSelection(68);
		type(field, "夜间模式");
		// 68 + 4 = 72 characters is past the limit of 70, so only 2 of the 4 are kept.
		assertEquals("好".repeat(68) + "夜间", field.getText().toString());
		assertEquals(70, field.getSelectionStart());
		// 70 used of 70, so 0 are left.
		assertEquals("0", text(feedback.getWindow().getDecorView(), R.id.tvTextLimit));

		// 只有空格：服务器拒收，输入留着
		field.setText("   ");
		click(feedback, R.id.btn_edit_feedback_submit);
		waitFor(() -> "反馈内容不能为空".equals(latestToast()));
		// A refused submit leaves the text as typed.
		assertEquals("   ", field.getText().toString());

		field.setText("希望增加夜间模式");
		click(feedback, R.id.btn_edit_feedback_submit);
		waitFor(() -> "提交成功".equals(latestToast()));
		// An accepted submit clears the field.
		assertEquals("", field.getText().toString());
	}

	/** Puts the text in at the cursor, as typing or pasting does. */
	private static void type(EditText field, String text) {
		// Replaces the selection instead of calling setText, so the cursor left after the insert
		// can be checked.
		field.getText().replace(field.getSelectionStart(), field.getSelectionEnd(), text);
	}
}
