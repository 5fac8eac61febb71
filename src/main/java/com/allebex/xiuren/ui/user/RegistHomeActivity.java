/*
 * Registration screen with a three-tab strip over a ViewPager, where tapping a tab or swiping a
 * page keeps both in step and a cursor image slides under the checked tab. Pages 0 and 1 are wired
 * in the adapter's instantiateItem to check their form fields and call regist. regist signs the
 * request through RegistRequestParam and sends it through the application's async request object.
 * The request listener only posts messages to handler, so the progress dialog, toasts and finish
 * run on the thread that built the activity. Tab button ids equal their page index, and the tab,
 * pager and cursor code all depend on that.
 */
package com.allebex.xiuren.ui.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.R;
import com.allebex.xiuren.RequestListener;
import com.allebex.xiuren.utils.MD5;
import com.allebex.xiuren.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class RegistHomeActivity extends BaseActivity
{
    private Button mBtnRegistHomeBack = null;
    private RadioGroup tab_content = null;
    private List<RadioButton> rb_pages = new ArrayList<RadioButton>();
    private View normalLayout = null;
    private View gmLayout = null;
    private View organLayout = null;
    private ViewPager vPager = null;
    private List<View> listViews = new ArrayList<View>();
    private TabAdapter mTabAdapter = null;
    /**
     * Tab labels; the array length sets how many tab buttons are built and which index onResume
     * treats as the last one.
     */
    private String[] rb_pageStr = new String[]{"普通用户", "模特/摄影师", "机构"};
    private LayoutInflater mInflater = null;
    private int cursorWidth;//移动条的宽度
    /**
     * Left x of the checked tab button, used as the start of the next cursor slide; it stays 0
     * until a tab is checked.
     */
    private int mCurrentCheckedRadioLeft;
    private ImageView cursor = null;
    private SyncHorizontalScrollView mhsv = null;
    private RelativeLayout rl_scroll;

    // 普通用户
    private View mCurrentView = null;
    /**
     * Suggestion list from R.array.domains, shared by the email fields of pages 0 and 1; it is
     * built at the end of init.
     */
    private ArrayAdapter<String> domainAdapter = null;
    private AutoCompleteTextView mCommonEmail = null;
    private EditText mCommonPassword = null;
    private EditText mCommonNickname = null;
    private Button mBtnRegist = null;

    // 模特/摄影师
    private AutoCompleteTextView mGMEmail = null;
    private EditText mGMPassword = null;
    private EditText mGMNickname = null;
    private EditText mEtInvitedCode = null;
    private RadioGroup mRadioGroup = null;
    private RadioButton mRadioModel = null;
    private RadioButton mRadioPhotograph = null;
    /**
     * Set only by the radio group on page 1, to "M" for the model button and "G" for the
     * photographer button; page 1 sends it as it stands.
     */
    private String user_type;

    /**
     * Created on first show and reused afterwards.
     */
    private ProgressDialog mRegisterDialog = null;
    /**
     * Message codes for handler; 0 is also used, to mark the start of a request.
     */
    private final static int SUCCESS = 1;
    private final static int ERROR = 100;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Tab ids equal their positions, so the checked id doubles as a child index; -1 (nothing
        // checked) gives a null child and is skipped below.
        int checkId = tab_content.getCheckedRadioButtonId();
        // Detaches and re-adds the last tab button, which puts it back in the last slot; the
        // previously checked tab is then checked again by index.
        tab_content.removeView(rb_pages.get(rb_pageStr.length-1));
        tab_content.addView(rb_pages.get(rb_pageStr.length-1));
        if (tab_content != null && tab_content.getChildAt(checkId) != null) {
            ((RadioButton)tab_content.getChildAt(checkId)).setChecked(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_home_layout);

        // Order matters: setListener needs the back button found here, and init needs the cursor,
        // scroll view and pager.
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void findViewById()
    {
        mhsv = (SyncHorizontalScrollView)findViewById(R.id.mhsv);
        rl_scroll = (RelativeLayout)findViewById(R.id.rl_scroll);
        tab_content = (RadioGroup)findViewById(R.id.tab_content);
        cursor = (ImageView)findViewById(R.id.cursor);
        vPager=(ViewPager) findViewById(R.id.vPager);
        mBtnRegistHomeBack = (Button) findViewById(R.id.btn_regist_home_back);
    }

    @Override
    protected void setListener()
    {
        mBtnRegistHomeBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected void init()
    {
        mInflater = LayoutInflater.from(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Each tab gets one third of the screen; e.g. a 1080 px wide display gives 360 px for the
        // cursor and for each tab button.
        cursorWidth = dm.widthPixels/3;  //屏幕的1/3宽度
        ViewGroup.LayoutParams cursor_Params = cursor.getLayoutParams();
        cursor_Params.width = cursorWidth;//初始化滑动条的宽度
        cursor.setLayoutParams(cursor_Params);
        mhsv.setSomeParam(rl_scroll,this);

        normalLayout = mInflater.inflate(R.layout.regist_home_normal_layout, null);
        gmLayout = mInflater.inflate(R.layout.regist_home_gm_layout, null);
        organLayout = mInflater.inflate(R.layout.regist_home_organ_layout, null);

        // List order fixes the page positions that instantiateItem and the tab ids rely on.
        listViews.add(normalLayout);
        listViews.add(gmLayout);
        listViews.add(organLayout);

        // initTabContent must run after cursorWidth is known and before initTabValue, which reads
        // the buttons it builds.
        initTabContent();
        initTabValue();
        mTabAdapter = new TabAdapter(listViews);
        vPager.setAdapter(mTabAdapter);
        tab_content.setOnCheckedChangeListener(tab_onCheckedChangeListener);
        vPager.setOnPageChangeListener(new MyOnPageChangeListener());
        vPager.setCurrentItem(0);

        // Get the string array
        String[] domains = getResources().getStringArray(R.array.domains);
        domainAdapter = new ArrayAdapter<>(this, R.layout.vw_autocomplateview, domains);
    }

    /**
     * Inflates one radio button per label, with id equal to its index and width cursorWidth, so
     * checked ids map straight to child and page positions.
     */
    private void initTabContent()
    {
        for(int i = 0; i < rb_pageStr.length; i++)
        {
            RadioButton radioButton = (RadioButton) mInflater.inflate(R.layout.regist_tabgroup_item, null);
            radioButton.setId(i);
            radioButton.setText(rb_pageStr[i]);
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(cursorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            rb_pages.add(radioButton);
        }
    }

    /**
     * Clears the group and adds the buttons in order; it loops over listViews.size(), so there
     * must be at least as many buttons and labels as pages.
     */
    private void initTabValue()
    {
        tab_content.removeAllViews();
        for (int i = 0; i < listViews.size(); i++)
        {
            rb_pages.get(i).setText(rb_pageStr[i]);
            tab_content.addView(rb_pages.get(i));
        }
    }

    /**
     * Slides the cursor from the old tab's left edge to the new one over 100 ms, shows the
     * matching page and scrolls the strip.
     */
    private RadioGroup.OnCheckedChangeListener tab_onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                if (tab_content != null && tab_content.getChildCount() > 0 && tab_content.getChildAt(checkedId) != null)
                {
                    TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft, ((RadioButton) tab_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(100);
                    // Keeps the cursor drawn at the end position after the animation, since the
                    // animation does not move the view itself.
                    animation.setFillAfter(true);
                    cursor.startAnimation(animation);
                    vPager.setCurrentItem(checkedId);
                    // Saved after the animation starts, so the next slide begins where this one
                    // ends.
                    mCurrentCheckedRadioLeft = ((RadioButton) tab_content.getChildAt(checkedId)).getLeft();
                    // Scrolls only for checked ids above 1, and ids 0 and 1 scroll back to the
                    // start; e.g. with lefts 0, 360, 720, id 2 scrolls to 720 - 0 = 720 and id 1
                    // to 0.
                    mhsv.smoothScrollTo((checkedId > 1 ? ((RadioButton) tab_content.getChildAt(checkedId)).getLeft() : 0) - ((RadioButton) tab_content.getChildAt(0)).getLeft(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Mirrors page swipes onto the tab strip.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        public void onPageSelected(int position)
        {
            if (rb_pages != null && rb_pages.size() > position) {
                // Clicking the button checks it, which runs tab_onCheckedChangeListener, so a
                // swipe moves the cursor and strip just as a tap does.
                rb_pages.get(position).performClick();
            }
        }

        public void onPageScrollStateChanged(int state)
        {
        }
    }

    /**
     * Serves the three views already inflated in listViews; the adapter inflates nothing, so the
     * same form views are reused each time a page is shown.
     */
    class TabAdapter extends PagerAdapter
    {
        public List<View> mListViews;

        public TabAdapter(List<View> mListViews)
        {
            this.mListViews = mListViews;
        }

        public void destroyItem(View container, int position, Object object)
        {
            // Guards against a position past the end of the list.
            if (getCount() > position)
            {
                ((ViewPager) container).removeView(mListViews.get(position));
            }
        }

        public void finishUpdate(View container)
        {
        }

        public int getItemPosition(Object object)
        {
            return super.getItemPosition(object);
        }

        public int getCount()
        {
            return mListViews != null ? mListViews.size() : 0;
        }

        /**
         * Re-adds the stored view for the position and, for pages 0 and 1, looks up its fields and
         * attaches listeners; it runs again whenever the pager recreates a page, binding the same
         * views again.
         */
        public Object instantiateItem(View container, int position)
        {
            // The view is removed first because adding a view that still has a parent throws; it
            // is then put at index 0.
            mCurrentView = mListViews.get(position);
            ((ViewPager) container).removeView(mCurrentView);
            ((ViewPager) container).addView(mCurrentView, 0);
            // Page 2 gets no field lookups or listeners here.
            if (position == 0)
            {
                // 普通用户
                mCommonEmail = (AutoCompleteTextView) mCurrentView.findViewById(R.id.email);
                // mBtnRegist is shared by pages 0 and 1 and holds whichever page was bound last;
                // each listener goes on the button found at that moment.
                mBtnRegist = (Button)mCurrentView.findViewById(R.id.btnRegist);

                // Find AutoCompleteTextView and set custom adapter
                mCommonEmail.setAdapter(domainAdapter);
                // The suggestion drop-down is placed under the view with id input_layout_email.
                mCommonEmail.setDropDownAnchor(R.id.input_layout_email);
                mCommonPassword = (EditText) mCurrentView.findViewById(R.id.password);
                mCommonNickname = (EditText) mCurrentView.findViewById(R.id.regist_nickname);
                mBtnRegist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNetworkAvailable) {
                            String userEmail = mCommonEmail.getText().toString();
                            String password = mCommonPassword.getText().toString();
                            String nickname = mCommonNickname.getText().toString();
                            // Checks run in the order email, password, nickname; only the first
                            // empty field gets a toast, and nothing is sent.
                            if (userEmail.equals("")) {
                                showShortToast(R.string.regist_name_empty);
                            } else if (password.equals("")) {
                                showShortToast(R.string.regist_pwd_empty);
                            } else if (nickname.equals("")) {
                                showShortToast(R.string.regist_nickname_empty);
                            } else {
                                // Type 1 with no invite code and user type "U"; the password goes
                                // out as MD5.digest of the typed text.
                                regist(1, userEmail, MD5.digest(password), nickname, "", "U");
                            }

                        } else {
                            showShortToast(R.string.network_error);
                        }
                    }
                });
            }
            else if(position == 1)
            {
                // 模特/摄影师
                mGMEmail = (AutoCompleteTextView) mCurrentView.findViewById(R.id.email);
                mBtnRegist = (Button)mCurrentView.findViewById(R.id.btnRegist);
                mGMEmail.setAdapter(domainAdapter);
                mGMEmail.setDropDownAnchor(R.id.input_layout_email);
                mRadioGroup = (RadioGroup)mCurrentView.findViewById(R.id.radioGroup);
                mRadioModel = (RadioButton)mCurrentView.findViewById(R.id.radioModel);
                mRadioPhotograph = (RadioButton)mCurrentView.findViewById(R.id.radioPhotograph);
                mGMPassword = (EditText) mCurrentView.findViewById(R.id.password);
                mGMNickname = (EditText) mCurrentView.findViewById(R.id.regist_nickname);
                mEtInvitedCode = (EditText) mCurrentView.findViewById(R.id.invited_code);
                mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == mRadioModel.getId()) {
                            user_type = "M";
                        } else if (checkedId == mRadioPhotograph.getId()) {
                            user_type = "G";
                        }
                    }
                });
                mBtnRegist.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNetworkAvailable) {
                            String userEmail = mGMEmail.getText().toString();
                            String password = mGMPassword.getText().toString();
                            String nickname = mGMNickname.getText().toString();
                            String invitedCode = mEtInvitedCode.getText().toString();
                            if (userEmail.equals("")) {
                                showShortToast(R.string.regist_name_empty);
                            } else if (password.equals("")) {
                                showShortToast(R.string.regist_pwd_empty);
                            } else if (nickname.equals("")) {
                                showShortToast(R.string.regist_nickname_empty);
                            } else if (invitedCode.equals("")) {
                                showShortToast(R.string.regist_invited_code_empty);
                            } else {
                                // Type 2 adds the invite code, which page 1 requires, and the
                                // user_type last picked on the radio group.
                                regist(2, userEmail, MD5.digest(password), nickname, invitedCode, user_type);
                            }
                        } else {
                            showShortToast(R.string.network_error);
                        }
                    }
                });
            }
            // The view itself is the page key, matching the identity check in isViewFromObject.
            return mListViews.get(position);
        }

        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }

        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }

        public Parcelable saveState()
        {
            // No state is saved, and restoreState ignores its input as well.
            return null;
        }

        public void startUpdate(View container)
        {
        }
    }


    /**
     * Builds a signed RegistRequestParam and sends it; results come back only as handler messages.
     */
    public void regist(int type, String email, String password, String nickname, String invited_code, String user_type) {
        RegistRequestParam param = new RegistRequestParam(mApplication.mXiuren, type, email, password, nickname, invited_code, user_type);
        RequestListener<RegistResponseBean> listener = new RequestListener<RegistResponseBean>() {

            @Override
            public void onStart() {
                // Message 0 shows the progress dialog.
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onComplete(RegistResponseBean bean) {
                // error is 1 when the server returned a non-zero o_code or the response could not
                // be read; in the second case the message may be empty.
                if (bean.error == 1) {
                    Message msg = handler.obtainMessage();
                    msg.what = ERROR;
                    msg.obj = bean.error_message;
                    msg.arg1 = bean.error;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(SUCCESS);
                }
            }

        };
        mApplication.mAsyncRequest.regist(param, listener);
    }

    /**
     * Created on the activity's thread, so dialog and toast calls posted from the request listener
     * run there, whatever thread the listener is called on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    registerDialogShow();
                    break;
                case SUCCESS:
                    registerDialogDismiss();
                    showShortToast(R.string.regist_success);
                    // Closes the screen after a successful registration.
                    finish();
                    break;
                case ERROR:
                    registerDialogDismiss();
                    String error_message = (String) msg.obj;
                    // An empty server message, as from an unreadable response, falls back to the
                    // network error text.
                    if (error_message != null && (!"".equals(error_message))) {
                        showShortToast(error_message);
                    } else {
                        showShortToast(R.string.network_error);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void registerDialogShow() {
        if (mRegisterDialog == null) {
            mRegisterDialog = new ProgressDialog(this);
            mRegisterDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mRegisterDialog.setMessage(getString(R.string.doing_register));
        }
        mRegisterDialog.show();
    }

    private void registerDialogDismiss() {
        // Guarded so that a result arriving before any dialog exists, or after it has closed, does
        // nothing.
        if (mRegisterDialog != null && mRegisterDialog.isShowing()) {
            mRegisterDialog.dismiss();
        }
    }
}
