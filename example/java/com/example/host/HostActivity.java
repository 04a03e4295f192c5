package com.example.host;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.renbetix.MjLayout;
import com.session.tracking.StatTracker;

/** The example host app: shows the SDK's banner and reports its sessions. */
public class HostActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RelativeLayout root = new RelativeLayout(this);
		new MjLayout(this, "unit-1", root);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatTracker.onActivityResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatTracker.onActivityPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		StatTracker.onExit(this);
	}
}
