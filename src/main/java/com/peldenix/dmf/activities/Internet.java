package com.peldenix.dmf.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peldenix.dmf.client.android.sabres.R;

/**
 * In-app web page: loads the address given in the "page" extra.
 */
public class Internet extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.internet);
		showMenu();

		WebView webPageView = (WebView) findViewById(R.id.webPageView);
		// Links followed from the page stay in this view instead of opening a browser.
		webPageView.setWebViewClient(new WebViewClient());
		// The caller must put the address in the "page" extra. It is loaded once, when the screen
		// is created.
		webPageView.loadUrl(getIntent().getStringExtra("page"));
	}
}
