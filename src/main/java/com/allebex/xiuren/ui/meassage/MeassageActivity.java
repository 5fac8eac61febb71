/*
 * Shows a fixed four-row message menu and opens a different screen for each tapped row. onCreate
 * finds the list, attaches the click handler, then fills the list from getData. The row order in
 * getData must match the positions in the click switch. The fourth row's label switches between
 * consumption and income wording according to the current user's type.
 */
package com.allebex.xiuren.ui.meassage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeassageActivity extends BaseActivity {
	
	private ListView mMessageBoxList;
	private SimpleAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_layout);

		// The list must be found before setListener and init run, since both use mMessageBoxList.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mMessageBoxList = (ListView) findViewById(R.id.message_box_list);
	}

	@Override
	protected void setListener() {
		mMessageBoxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent;
				// Positions follow getData's order. Rows 0 and 1 both open AtMeActivity and differ
				// only by the "type" extra; row 2 opens system messages and row 3 opens trade
				// records. Reordering getData without changing these cases sends taps to the wrong
				// screen.
				switch (position) {
				case 0:
					intent = new Intent(MeassageActivity.this,AtMeActivity.class);
					intent.putExtra("type", "mblog");
					startActivity(intent);
					break;
				case 1:
					intent = new Intent(MeassageActivity.this,AtMeActivity.class);
					intent.putExtra("type", "comment");
					startActivity(intent);
					break;
				case 2:
					intent = new Intent(MeassageActivity.this,SystemMessageActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent = new Intent(MeassageActivity.this,TradeRecordsActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void init() {
		// SimpleAdapter puts each map's "icon" into the ImageView and its "message" into the
		// TextView. The icon values are drawable resource ids, which it sets as image resources.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.message_box_item, new String[] { "icon", "message" },
				new int[] { R.id.iv_message_icon, R.id.tv_message });
		mMessageBoxList.setAdapter(adapter);
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("message", this.getString(R.string.message_box_at_me));
		map.put("icon", R.drawable.messagescenter_at);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("message", this.getString(R.string.main_comment));
		map.put("icon", R.drawable.messagescenter_comments);
		list.add(map);

		map = new HashMap<String, Object>();
		map.put("message", this.getString(R.string.system_message));
		map.put("icon", R.drawable.messagescenter_good);
		list.add(map);

		map = new HashMap<String, Object>();
		// A user type of "V" or "U" gets the consumption label. Any other value, including null,
		// gets the income label, because calling equals on the literal does not throw on null.
		if ("V".equals(mApplication.mXiuren.getUserType())
				|| "U".equals(mApplication.mXiuren.getUserType())) {
			map.put("message", this.getString(R.string.consume_detail));// 消费记录
		} else {
			map.put("message", this.getString(R.string.income_detail));// 收入明细
		}
		map.put("icon", R.drawable.messagescenter_trade);
		list.add(map);

		return list;
	}
}
