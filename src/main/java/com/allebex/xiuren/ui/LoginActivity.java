/*
 * Login screen that checks both fields are filled, hashes the password with MD5 and hands the name
 * and digest to LoginAsyncTask. onCreate binds views. Then init loads the domain list and attaches
 * the suggestion adapter and text watcher, and setListener wires the clear buttons, focus handlers
 * and the login, register and forgot-password buttons. On every edit, afterTextChanged rebuilds
 * the adapter's list from the typed text and the domains. The adapter's filter passes that list
 * through unchanged, so the dropdown shows exactly those suggestions.
 */
package com.allebex.xiuren.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.R;
import com.allebex.xiuren.task.LoginAsyncTask;
import com.allebex.xiuren.ui.user.ForgetPasswordActivity;
import com.allebex.xiuren.ui.user.RegistHomeActivity;
import com.allebex.xiuren.utils.MD5;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements TextWatcher {
	private Button bnLogin;
	private AutoCompleteTextView mEtLoginUsername;
	private EditText etPwd;
	private LinearLayout mRegistBtn;
	private AutoCompleteAdapter adapter;
	/**
	 * Loaded from R.array.domains in init; autoAddEmails reads it, and the text watcher is only
	 * attached after it is loaded.
	 */
	private static String[] domains;
	private LinearLayout mForgetPasswordBtn;
	private ImageView login_user_tips_btn;
	private ImageView login_password_tips_btn;

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        
        findViewById();
        // init runs before setListener here; the listeners only use views bound by findViewById.
        init();
        setListener();
    }

	@Override
	protected void findViewById() {
		mEtLoginUsername = (AutoCompleteTextView) findViewById(R.id.etLoginUsername);
        etPwd = (EditText) findViewById(R.id.etPwd);
        login_user_tips_btn = (ImageView) findViewById(R.id.login_user_tips_btn);
        login_password_tips_btn = (ImageView) findViewById(R.id.login_password_tips_btn);
        mRegistBtn = (LinearLayout) findViewById(R.id.regist_btn);
        mForgetPasswordBtn = (LinearLayout) findViewById(R.id.forget_password_btn);
        bnLogin = (Button) findViewById(R.id.bnLogin);
	}

	@Override
	protected void setListener() {
		
		login_user_tips_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing the field also hides the clear button until the field next gains focus
				// holding more than one character.
				mEtLoginUsername.setText("");
				login_user_tips_btn.setVisibility(View.INVISIBLE);
			}
		});
		
		login_password_tips_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				etPwd.setText("");
				login_password_tips_btn.setVisibility(View.INVISIBLE);
			}
		});
		
		mEtLoginUsername.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View view,boolean hasFocus){
				if(hasFocus){
					// Checked only when focus changes: "ab" shows the clear button, while "a" or
					// empty hides it; typing while focused does not update it.
					if(mEtLoginUsername.getText().toString().length() > 1) {
						login_user_tips_btn.setVisibility(View.VISIBLE);
					}else {
						login_user_tips_btn.setVisibility(View.INVISIBLE);
					}
				}else{
					login_user_tips_btn.setVisibility(View.INVISIBLE);
		}}});
		
		etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View view,boolean hasFocus){
				if(hasFocus){
					if(etPwd.getText().toString().length() > 1) {
						login_password_tips_btn.setVisibility(View.VISIBLE);
					}else {
						login_password_tips_btn.setVisibility(View.INVISIBLE);
					}
				}else{
					login_password_tips_btn.setVisibility(View.INVISIBLE);
		}}});
		
		bnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isNetworkAvailable comes from BaseActivity; when it is false nothing is sent.
				if(!isNetworkAvailable) {
					showShortToast(R.string.network_error);
					return;
				}
				
				String userEmail = mEtLoginUsername.getText().toString();
				String password = etPwd.getText().toString();
                
				// Username is checked before password, so only the first empty field gets a toast.
				if(userEmail.equals("")) {
                	showShortToast(R.string.login_name_empty);					
                	return;
                }
                if(password.equals("")) {
                	showShortToast(R.string.login_pwd_empty);					
                	return;
                }
                // Only the MD5 digest of the password leaves this method.
                login(userEmail, MD5.digest(password));
			}
		});
		
		mRegistBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegistHomeActivity.class);
                startActivity(intent);
			}
		});
		
		mForgetPasswordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
			}
		});
	}

	@Override
	protected void init() {
		domains = getResources().getStringArray(R.array.domains);
		adapter = new AutoCompleteAdapter(this);
		mEtLoginUsername.setAdapter(adapter);
		mEtLoginUsername.setThreshold(1);
		
		mEtLoginUsername.addTextChangedListener(this);
	}
	
	private void login(String uName, String pwd) {
		// The task is created and not kept; what happens next is up to LoginAsyncTask.
		new LoginAsyncTask(this , uName, pwd);
    }
	
	@Override
	public void afterTextChanged(Editable s) {
		String input = s.toString();
		// The list is cleared first, so suggestions never pile up across edits and empty input
		// shows none.
		adapter.mList.clear();
		autoAddEmails(input);
		adapter.notifyDataSetChanged();
		// Anchors the dropdown to the input layout instead of to the text field itself.
		mEtLoginUsername.setDropDownAnchor(R.id.input_layout_email);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

	private void autoAddEmails(String input) {
		if (input.length() <= 0)
			return;

		for (int i = 0; i < domains.length; i++) {
			String autoEmail = null;
			// indexOf finds the first "@", so in "a@b@c" the filter is "b@c".
			if (input.contains("@")) {
				String filter = input.substring(input.indexOf("@") + 1,
						input.length());
				if (domains[i].contains(filter)) {
					autoEmail = input.substring(0, input.indexOf("@")) + domains[i];
					adapter.mList.add(autoEmail);
				}
			} else {
				autoEmail = input + domains[i];
				adapter.mList.add(autoEmail);
			}
		}
	}
		
	/**
	 * Holds the suggestion list, which the activity fills directly through mList.
	 */
	public class AutoCompleteAdapter extends BaseAdapter implements Filterable {
		private Context mContext;
		private AutoCompleteFilter mFilter;
		public List<String> mList;

		public AutoCompleteAdapter(Context context) {
			this.mContext = context;
			mList = new ArrayList<String>();
		}

		public int getCount() {
			// A null list counts as empty.
			return (mList == null) ? 0 : mList.size();
		}

		public Object getItem(int position) {
			return (mList == null) ? null : mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Inflates a row only when no recycled view is given; recycled rows reuse the
				// ViewHolder stored in their tag.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.vw_autocomplateview,null);
				holder = new ViewHolder();
				holder.txt = (TextView) convertView.findViewById(R.id.auto_text);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.txt.setText(mList.get(position));
			return convertView;
		}

		public Filter getFilter() {
			if (mFilter == null) {
				mFilter = new AutoCompleteFilter();
			}
			return mFilter;
		}

		private class AutoCompleteFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults result = new FilterResults();
				if (mList == null) {
					mList = new ArrayList<String>();
				}
				result.values = mList;
				result.count = mList.size();
				return result;
			}

			@Override
			protected void publishResults(CharSequence constraint,FilterResults result) {
			}
		}
		
		class ViewHolder {
			TextView txt;
		}
	}

	
}
