/*
 * Edits one user-profile field, chosen by the "type" extra, and returns the new value to the
 * caller. onCreate reads only the extra that matches the type, then runs findViewById, setListener
 * and init in that order. The listeners need the views, and init's setText already passes through
 * the text watcher, which reads mType. OK validates the text with check; on success it puts the
 * value back into the launching Intent under the same key and finishes with one of the EDIT_
 * result codes. The introduction type swaps the single-line field for a multi-line one with its
 * own 70-character counter.
 */
package com.allebex.xiuren.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.BaseApplication;
import com.allebex.xiuren.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditUserInfoItemActivity extends BaseActivity {

	/**
	 * Each constant is passed to setResult as the result code, so the caller tells which field
	 * changed from the code rather than from RESULT_OK. The value itself travels as an extra keyed
	 * by the type name.
	 */
	public static final int EDIT_NICKNAME = 100;
	public static final int EDIT_DOMAIN = 101;
	public static final int EDIT_BWH = 102;
	public static final int EDIT_HEIGHT = 103;
	public static final int EDIT_SAFEEMAIL = 104;
	public static final int EDIT_QQ = 105;
	public static final int EDIT_MSN = 106;
	public static final int EDIT_INTRO = 107;

	/**
	 * Cap for the introduction field. Its watcher enforces it, and mTvTextLimit shows the
	 * remaining count.
	 */
	public static final int EDIT_INTRO_LIMIT = 70;
	/**
	 * Maximum length for the single-line field. It stays 0 until afterTextChanged picks a value
	 * for the current type.
	 */
	private int limitWord = 0;

	private TextView mTvEditUserinfoItemTitle;
	private EditText mEtUserinfoItem;
	private EditText mEtIntro;
	private Button mBtnEditUserinfoItemOk;
	private Button mBtnEditUserinfoItemCancel;
	private TextView mTvTextLimit;
	private TextView mTvEditTips;
	private RelativeLayout mLyIntro;
	private RelativeLayout mLyItem;

	/**
	 * Names the field being edited. It is set once from the Intent and compared as a string in
	 * onCreate, in the listeners and in init. Of the per-type fields below, only the one for this
	 * type receives an initial value; the rest stay null or 0.
	 */
	private String mType;
	private String nickname;
	private String safeEmail;
	private String domain;
	private String bwh;
	private int bust = 0;
	private int waist = 0;
	private int hips = 0;
	private int height = 0;
	private String qq;
	private String msn;
	private String introduction;

	private BaseApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_user_info_item);

		mApplication = (BaseApplication) getApplication();
		Intent intent = getIntent();
		// At most one of the following branches can match, since mType is a single value. An
		// unknown or missing type leaves every field at its default.
		mType = intent.getStringExtra("type");
		if ("nickname".equals(mType)) {
			nickname = intent.getStringExtra("nickname");
		}
		if ("domain".equals(mType)) {
			domain = intent.getStringExtra("domain");
		}
		if ("safeEmail".equals(mType)) {
			safeEmail = intent.getStringExtra("safeEmail");
		}
		if ("qq".equals(mType)) {
			qq = intent.getStringExtra("qq");
		}
		if ("msn".equals(mType)) {
			msn = intent.getStringExtra("msn");
		}
		if ("bwh".equals(mType)) {
			bwh = intent.getStringExtra("bwh");
			// Expects "a-b-c" with integer parts, e.g. "86-60-88" gives bust 86, waist 60, hips 88.
			// With no stored value init shows the hint instead.
			if (bwh != null && !"".equals(bwh)) {
				String[] array = bwh.split("-");
				bust = Integer.valueOf(array[0]);
				waist = Integer.valueOf(array[1]);
				hips = Integer.valueOf(array[2]);
			}
		}
		if ("height".equals(mType)) {
			// A missing height extra reads as 0, which init then shows as the text "0" rather than
			// a hint.
			height = intent.getIntExtra("height", 0);
		}
		if ("introduction".equals(mType)) {
			introduction = intent.getStringExtra("introduction");
		}

		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mTvEditUserinfoItemTitle = (TextView) findViewById(R.id.tv_edit_userinfo_item_title);
		mEtUserinfoItem = (EditText) findViewById(R.id.etUserinfoItem);
		mTvEditTips = (TextView) findViewById(R.id.tvEditTips);
		mBtnEditUserinfoItemOk = (Button) findViewById(R.id.btn_edit_userinfo_item_ok);
		mBtnEditUserinfoItemCancel = (Button) findViewById(R.id.btn_edit_userinfo_item_cancel);
		mLyIntro = (RelativeLayout) findViewById(R.id.lyIntro);
		mEtIntro = (EditText) findViewById(R.id.etUserinfoIntro);
		mTvTextLimit = (TextView) findViewById(R.id.tvTextLimit);
		mLyItem = (RelativeLayout) findViewById(R.id.lyItem);
	}

	@Override
	protected void setListener() {
		// Cancel finishes without calling setResult, so the caller sees the platform default,
		// RESULT_CANCELED.
		mBtnEditUserinfoItemCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		mBtnEditUserinfoItemOk.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only the visible field is read: introduction uses the multi-line mEtIntro, and
				// every other type uses the single-line mEtUserinfoItem.
				String input;
				if ("introduction".equals(mType)) {
					input = mEtIntro.getText().toString();
				} else {
					input = mEtUserinfoItem.getText().toString();
				}
				if ("nickname".equals(mType)) {
					if (input == null || "".equals(input)) {
						showShortToast(R.string.empty_nickname_notice);
					} else {
						if (check("nickname", input)) {
							// The launching Intent is reused as the result, so the caller gets
							// back its original extras, including "type", with this key
							// overwritten by the new value.
							Intent intent = getIntent();
							intent.putExtra("nickname", input);
							setResult(EDIT_NICKNAME, intent);
							finish();
						} else {
							showShortToast(R.string.error_edit_nickname);
						}
					}
				}
				if ("safeEmail".equals(mType)) {
					if (input == null || "".equals(input)) {
						showShortToast(R.string.empty_safeemail_notice);
					} else {
						if (check("safeEmail", input)) {
							Intent intent = getIntent();
							intent.putExtra("safeEmail", input);
							setResult(EDIT_SAFEEMAIL, intent);
							finish();
						} else {
							showShortToast(R.string.error_edit_safeemail);
						}
					}
				}
				if ("domain".equals(mType)) {
					if (input == null || "".equals(input)) {
						showShortToast(R.string.empty_domain_notice);
					} else {
						if (check("domain", input)) {
							Intent intent = getIntent();
							intent.putExtra("domain", input);
							setResult(EDIT_DOMAIN, intent);
							finish();
						} else {
							showShortToast(R.string.error_edit_domain);
						}
					}
				}
				if ("bwh".equals(mType)) {
					if (input == null || "".equals(input)) {
						showShortToast(R.string.empty_bwh_notice);
					} else {
						if (check("bwh", input)) {
							Intent intent = getIntent();
							intent.putExtra("bwh", input);
							setResult(EDIT_BWH, intent);
							finish();
						} else {
							showShortToast(R.string.error_edit_bwh);
						}
					}
				}
				if ("height".equals(mType)) {
					if (input == null || "".equals(input)) {
						showShortToast(R.string.empty_height_notice);
					} else {
						if (check("height", input)) {
							Intent intent = getIntent();
							// Height is returned as a String, though it arrived through
							// getIntExtra.
							intent.putExtra("height", input);
							setResult(EDIT_HEIGHT, intent);
							finish();
						} else {
							showShortToast(R.string.error_edit_height);
						}
					}
				}
				// Introduction has no format rule, so any non-empty text within the 70-character
				// cap is accepted.
				if ("introduction".equals(mType)) {
					if (input == null || "".equals(input)) {
						showShortToast(R.string.empty_introduction_notice);
					} else {
						Intent intent = getIntent();
						intent.putExtra("introduction", input);
						setResult(EDIT_INTRO, intent);
						finish();
					}
				}
				if ("qq".equals(mType)) {
					if (input == null || "".equals(input)) {
						showShortToast(R.string.empty_qq_notice);
					} else {
						if (check("qq", input)) {
							Intent intent = getIntent();
							intent.putExtra("qq", input);
							setResult(EDIT_QQ, intent);
							finish();
						} else {
							showShortToast(R.string.error_edit_qq);
						}
					}
				}
				if ("msn".equals(mType)) {
					if (input == null || "".equals(input)) {
						showShortToast(R.string.empty_msn_notice);
					} else {
						// MSN accounts go through the e-mail rule. check treats "safeEmail" and
						// "msn" alike, so either key gives the same result.
						if (check("safeEmail", input)) {
							Intent intent = getIntent();
							intent.putExtra("msn", input);
							setResult(EDIT_MSN, intent);
							finish();
						} else {
							showShortToast(R.string.error_edit_msn);
						}
					}
				}
			}
		});
		mEtUserinfoItem.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			// The characters past the limit are removed from just before the cursor, so a keystroke
			// or a paste is cut back to the limit.
			public void afterTextChanged(Editable s) {
				selectionStart = mEtUserinfoItem.getSelectionStart();
				selectionEnd = mEtUserinfoItem.getSelectionEnd();
				// The limit is picked on every change from mType. For qq (15), height (3) and bwh
				// (11) it equals the longest input check accepts, e.g. "999-999-999" for bwh.
				// Types not listed here, such as introduction, leave limitWord at 0, but init
				// hides this field for them.
				if (mType.equals("nickname") || mType.equals("domain") || mType.equals("safeEmail")
						|| mType.equals("msn")) {
					limitWord = 30;
				}
				if (mType.equals("qq")) {
					limitWord = 15;
				}
				if (mType.equals("height")) {
					limitWord = 3;
				}
				if (mType.equals("bwh")) {
					limitWord = 11;
				}
				// temp holds the buffer passed to beforeTextChanged, which for an EditText is its
				// live Editable, so its length is already the post-edit length. Example: height
				// holds "170" with the cursor at 3 and "5" is typed. The length of 4 exceeds 3,
				// cursor = 4 - (4 - 3) = 3, and delete(3, 4) removes just the "5".
				if (temp.length() > limitWord) {
					// The delete re-enters this watcher and overwrites selectionStart, so the kept
					// cursor is taken first.
					int cursor = selectionStart - (temp.length() - limitWord);
					s.delete(cursor, selectionEnd);
					// setText fires this watcher again, and the cursor is restored after the kept
					// text.
					mEtUserinfoItem.setText(s);
					mEtUserinfoItem.setSelection(cursor);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Keeps a reference to the text so afterTextChanged can measure it.
				temp = s;
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		mEtIntro.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			// Trims like the single-line watcher, but with the fixed EDIT_INTRO_LIMIT. Pasting 5
			// characters at the end of 68 gives length 73 and cursor = 73 - 3 = 70. delete(70, 73)
			// then keeps the first two pasted characters.
			public void afterTextChanged(Editable s) {
				selectionStart = mEtIntro.getSelectionStart();
				selectionEnd = mEtIntro.getSelectionEnd();
				if (temp.length() > EDIT_INTRO_LIMIT) {
					int cursor = selectionStart - (temp.length() - EDIT_INTRO_LIMIT);
					s.delete(cursor, selectionEnd);
					mEtIntro.setText(s);
					mEtIntro.setSelection(cursor);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs before afterTextChanged trims, so an over-limit edit first writes a
				// negative count, e.g. -3 for 73 characters. The change events fired by the trim
				// then rewrite it.
				int remainLength = EDIT_INTRO_LIMIT - s.length();
				mTvTextLimit.setText(String.valueOf(remainLength));
			}
		});
		mTvTextLimit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Clearing the text fires onTextChanged, which would already write 70; the next
				// line sets the same value directly.
				mEtIntro.setText("");
				mTvTextLimit.setText(String.valueOf(EDIT_INTRO_LIMIT));
			}
		});
	}

	@Override
	protected void init() {
		// Each branch either prefills the stored value or, when that value is null or empty, shows
		// the field title as a hint. Prefilling goes through setText, so the single-line watcher
		// runs once here with this type's limit.
		if ("nickname".equals(mType)) {
			mTvEditUserinfoItemTitle.setText(R.string.title_edit_userinfo_nickname);
			mTvEditTips.setText(R.string.edit_userinfo_nickname_tip);
			if (nickname == null || "".equals(nickname)) {
				mEtUserinfoItem.setHint(R.string.title_edit_userinfo_nickname);
			} else {
				mEtUserinfoItem.setText(nickname);
			}
		}
		if ("domain".equals(mType)) {
			mTvEditUserinfoItemTitle.setText(R.string.title_edit_userinfo_domain);
			mTvEditTips.setText(R.string.title_edit_userinfo_domain_tip);
			if (domain == null || "".equals(domain)) {
				mEtUserinfoItem.setHint(R.string.title_edit_userinfo_domain);
			} else {
				mEtUserinfoItem.setText(domain);
			}
		}
		if ("safeEmail".equals(mType)) {
			mTvEditUserinfoItemTitle.setText(R.string.title_edit_userinfo_safeemail);
			mTvEditTips.setText(R.string.title_edit_userinfo_safeemail_tip);
			if (safeEmail == null || "".equals(safeEmail)) {
				mEtUserinfoItem.setHint(R.string.title_edit_userinfo_safeemail);
			} else {
				mEtUserinfoItem.setText(safeEmail);
			}
		}
		if ("qq".equals(mType)) {
			mTvEditUserinfoItemTitle.setText(R.string.title_edit_userinfo_qq);
			mTvEditTips.setText(R.string.title_edit_userinfo_qq_tip);
			if (qq == null || "".equals(qq)) {
				mEtUserinfoItem.setHint(R.string.title_edit_userinfo_qq);
			} else {
				mEtUserinfoItem.setText(qq);
			}
		}
		if ("msn".equals(mType)) {
			mTvEditUserinfoItemTitle.setText(R.string.title_edit_userinfo_msn);
			mTvEditTips.setText(R.string.title_edit_userinfo_msn_tip);
			if (msn == null || "".equals(msn)) {
				mEtUserinfoItem.setHint(R.string.title_edit_userinfo_msn);
			} else {
				mEtUserinfoItem.setText(msn);
			}
		}
		if ("bwh".equals(mType)) {
			mTvEditUserinfoItemTitle.setText(R.string.title_edit_userinfo_bwh);
			mTvEditTips.setText(R.string.title_edit_userinfo_bwh_tip);
			if (bwh == null || "".equals(bwh)) {
				mEtUserinfoItem.setHint(R.string.title_edit_userinfo_bwh);
			} else {
				mEtUserinfoItem.setText(bwh);
			}
		}
		if ("height".equals(mType)) {
			mTvEditUserinfoItemTitle.setText(R.string.title_edit_userinfo_height);
			mTvEditTips.setText(R.string.title_edit_userinfo_height_tip);
			// Height always prefills, even with 0, and the field is switched to a numeric input
			// type; the watcher caps it at 3 characters.
			mEtUserinfoItem.setText(String.valueOf(height));
			mEtUserinfoItem.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		}
		if ("introduction".equals(mType)) {
			mEtUserinfoItem.setHeight(200);
			mTvEditUserinfoItemTitle.setText(R.string.title_edit_userinfo_introduction);
			mTvEditTips.setText(R.string.title_edit_userinfo_introduction_tip);
			// The single-line row is hidden and the multi-line row shown, which matches OK reading
			// mEtIntro for this type.
			mLyItem.setVisibility(View.GONE);
			if (introduction == null || "".equals(introduction)) {
				mEtIntro.setHint(R.string.title_edit_userinfo_introduction_tip);
			} else {
				mEtIntro.setText(introduction);
			}
			mTvTextLimit.setText(String.valueOf(EDIT_INTRO_LIMIT));
			mLyIntro.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns true only if input passes the rule for type. Types with no rule always fail. For nicknames shorter than 4 characters it shows its own toast, and the caller
	 * then shows another.
	 */
	private boolean check(String type, String input) {
		// Starts false, so a type with no branch below, such as introduction, returns false.
		boolean isCorrect = false;
		if (type.equals("nickname")) {
			if (input.length() < 4) {
				showShortToast(R.string.error_edit_nickname);
			} else {
				// Accepts one or more CJK unified ideographs (U+4E00 to U+9FA5) or word characters
				// (ASCII letters, digits, underscore). "abc_1" passes and "ab-cd" fails on the
				// hyphen. There is no upper bound here; the 30-character cap comes from the
				// watcher.
				String reg = "[\u4e00-\u9fa5\\w]+";
				Pattern p = Pattern.compile(reg);
				Matcher m = p.matcher(input);
				if (m.matches()) {
					isCorrect = true;
				}
			}
		} else if (type.equals("safeEmail") || type.equals("msn")) {
			String pattern1 = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
			Pattern pattern = Pattern.compile(pattern1); // 正则表达式

			Matcher mat = pattern.matcher(input); // 操作的字符串
			if (mat.find()) {
				isCorrect = true;
			}
		} else if ("bwh".equals(type)) {
			// Requires three groups of 2 or 3 digits joined by hyphens, the same shape onCreate
			// splits. "86-60-88" passes and "86-6-88" fails.
			String pattern1 = "^([0-9]{2,3}-[0-9]{2,3}-[0-9]{2,3})$";
			Pattern pattern = Pattern.compile(pattern1); // 正则表达式

			Matcher mat = pattern.matcher(input); // 操作的字符串
			if (mat.find()) {
				isCorrect = true;
			}
		} else if ("domain".equals(type)) {
			// Domain must be non-empty ASCII letters, digits or underscores. String.matches
			// requires the whole input to match.
			isCorrect = input.matches("[a-zA-Z0-9_]+");
		} else if ("height".equals(type)) {
			// Accepts 10 to 999 with no leading zero, so the prefilled "0", or "05", fails.
			isCorrect = input.matches("[1-9][0-9]{1,2}");
		} else if ("qq".equals(type)) {
			// Requires 5 to 15 digits not starting with 0. "10001" passes and "01234" fails.
			String pattern1 = "^([1-9][0-9]{4,14})$";
			Pattern pattern = Pattern.compile(pattern1); // 正则表达式

			Matcher mat = pattern.matcher(input); // 操作的字符串
			if (mat.find()) {
				isCorrect = true;
			}
		}
		return isCorrect;
	}
}
