/*
 * Shows the list of payment methods and opens the one chosen. onCreate inflates the layout, then
 * binds views, attaches the back and item click handlers, and fills the list from getData through
 * a SimpleAdapter. The list has a single row, and tapping it starts RaltaTorActivity.
 */
package com.allebex.xiuren.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.allebex.xiuren.BaseActivity;
import com.allebex.xiuren.R;
import com.allebex.xiuren.pay.raltator.RaltaTorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值中心：列出支付方式，点选后进入该方式的充值界面（目前只有 RaltaTor）。
 */
public class PayIndexActivity extends BaseActivity {

	private Button mBtnPayBack;
	private ListView mLvPaySelectList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_index_layout);

		// Views must be found before listeners and the adapter are attached to them.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		mBtnPayBack = (Button) findViewById(R.id.btn_pay_back);
		mLvPaySelectList = (ListView) findViewById(R.id.lvPaySelectList);
	}

	@Override
	protected void setListener() {
		mBtnPayBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen, returning to whichever one opened it.
				finish();
			}
		});
		mLvPaySelectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 行的顺序与 getData 一致
				switch (position) {
				// Position 0 is the only row getData builds; any other position falls to default
				// and does nothing.
				case 0:
					startActivity(new Intent(PayIndexActivity.this, RaltaTorActivity.class));
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void init() {
		// The keys icon, name and description map in order onto the icon, name and description
		// views of each row layout.
		SimpleAdapter adapter = new SimpleAdapter(this, getData(),
				R.layout.pay_index_select_list_item, new String[] { "icon", "name", "description" },
				new int[] { R.id.ivPayBussinessIcon, R.id.tvName, R.id.tvDescription });
		mLvPaySelectList.setAdapter(adapter);
	}

	private List<Map<String, Object>> getData() {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		// A drawable resource id; SimpleAdapter treats an int bound to an ImageView as an image
		// resource.
		map.put("icon", R.drawable.raltator);
		map.put("name", getString(R.string.raltator));
		map.put("description", getString(R.string.raltator_recharge_notice));
		list.add(map);
		return list;
	}
}
