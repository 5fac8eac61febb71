/*
 * Screen that reads a download URL from its launch extras and checks that external storage has
 * more than 10 MB free. It then either starts UpdateAPK or shows a toast. Its handler finishes the
 * activity only on STOP_UPDATE; other messages such as NET_ERR are ignored.
 */
package com.allebex.xiuren.pay.raltator;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.allebex.xiuren.R;

public class UpgradeActivity extends Activity {

    public static final String UPGRADE_ACTIVITY_URL = "upgrade_activity_url";
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UpdateAPK.STOP_UPDATE:
                    UpgradeActivity.this.finish();
                    break;
            }
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raltator_upgrade_activity);
        Bundle bundle = getIntent().getExtras();
        String url = bundle.getString(UPGRADE_ACTIVITY_URL);
        startUpgrade(url);
    }

    private void startUpgrade(String url) {
        // UpdateAPK binds to this activity's views, so setContentView must have run first.
        UpdateAPK updateAPK = new UpdateAPK(UpgradeActivity.this, url, handler);
        long sdcardSize = updateAPK.getSDSize();
        // 10 * 1024 * 1024 is 10,485,760 bytes; a -1 from unmounted storage also fails this test
        // and shows the toast.
        if (sdcardSize > 10 * 1024 * 1024) {
            updateAPK.check();
        } else {
            Toast.makeText(UpgradeActivity.this, "sdk空间不足", Toast.LENGTH_LONG).show();
        }
    }
}
