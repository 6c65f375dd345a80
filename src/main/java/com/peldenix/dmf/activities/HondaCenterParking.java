/*
 * Shows the parking map layout with its caption and an ad. The caption is a string resource
 * rendered as HTML. The menu button closes the screen, and a child result with a "menu" extra is
 * passed to the caller before closing.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.peldenix.dmf.client.android.sabres.R;

public class HondaCenterParking extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.honda_center_parking);
        TextView textView = (TextView) findViewById(R.id.bottomText);
        String text = getResources().getString( R.string.parking_map_text);
        // Html.fromHtml turns markup in the resource into styled text, so the string may hold tags
        // such as bold or line breaks.
        if (textView != null && text != null)
            textView.setText(Html.fromHtml(text));

        this.showMenu();

		AdActivity.drawAd(this, "ArenaIntro");
    }
    
    @Override
    public void buttonClickHandler(View view)
    {
        switch (view.getId())
        {
            // Closing here sets no result, so the caller receives RESULT_CANCELED.
            case R.id.menuButton:
                finish();
                break;
            // Other buttons do nothing on this screen.
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data.hasExtra("menu"))
        {
            this.setResult(RESULT_OK, data);
            finish();
        }
    }
}
