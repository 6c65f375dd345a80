/*
 * Placeholder screen, locked to portrait, that shows the coming-soon layout with the shared side
 * menu.
 */
package com.peldenix.dmf.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.peldenix.dmf.client.android.sabres.R;

public class CommingSoon extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.comming_soon);
		showMenu();
	}

}
