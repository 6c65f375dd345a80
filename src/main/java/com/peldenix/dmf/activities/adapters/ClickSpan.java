/*
 * A text span that, when tapped, opens the Internet activity for its URL, started from the
 * activity it was given.
 */
package com.peldenix.dmf.activities.adapters;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.peldenix.dmf.activities.BaseActivity;
import com.peldenix.dmf.activities.Internet;

class ClickSpan extends ClickableSpan {
    private String mUrl;
    private BaseActivity context;

    public ClickSpan(BaseActivity c, String url) {
        this.context = c;
        mUrl = url;
    }

    @Override
    public void onClick(View widget) {
        // The URL travels in the "page" extra, and request code 1 returns the result to that
        // activity.
        context.startActivityForResult(new Intent(context, Internet.class).putExtra("page", mUrl),1);
    }
}
