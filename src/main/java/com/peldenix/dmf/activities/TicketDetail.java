/*
 * Displays one game's ticket details from values passed as Intent extras: start time, date, both
 * teams' logos and names, the arena, and the radio and TV line. The Call button opens the dialer
 * and the Buy button opens the Internet activity, each falling back to a string resource. A "menu"
 * result returned by a child is passed back to this activity's caller before it finishes.
 */
package com.peldenix.dmf.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldenix.dmf.base.Const;
import com.peldenix.dmf.client.android.sabres.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TicketDetail extends BaseActivity {
	   /**
	    * Defaults used when an extra is absent: empty text, and 0 for ids and date parts.
	    */
	   private String url = "";
	   private String phone = "";
	   private String time = "";
	   private int homeTeamId = 0;
	   private int awayTeamId = 0;
	   private int year = 0;
	   private int month = 0;
	   private int day = 0;
	   private String homeTeamName = "";
	   private String awayTeamName = "";
	   private String arena = "";
	   private String radiotv = "";
	   
	   
	 
	   @Override
	   public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	      setContentView(R.layout.ticket_detail);
	      showMenu();
	      
	 
	      Bundle extras=getIntent().getExtras();
	      if(extras != null) {
	    	  if (extras.containsKey("url")) url = extras.getString("url");
	    	  if (extras.containsKey("phone")) phone = extras.getString("phone");
	    	  if (extras.containsKey("time")) time = extras.getString("time");
	    	  if (extras.containsKey("year")) year = extras.getInt("year");
	    	  if (extras.containsKey("month")) month = extras.getInt("month");
	    	  if (extras.containsKey("day")) day = extras.getInt("day");
	    	  if (extras.containsKey("homeTeamId")) homeTeamId = extras.getInt("homeTeamId");
	    	  if (extras.containsKey("awayTeamId")) awayTeamId = extras.getInt("awayTeamId");
	    	  if (extras.containsKey("homeTeamName")) homeTeamName = extras.getString("homeTeamName");
	    	  if (extras.containsKey("awayTeamName")) awayTeamName = extras.getString("awayTeamName");
	    	  if (extras.containsKey("arena")) arena = extras.getString("arena");
	    	  if (extras.containsKey("radiotv")) radiotv = extras.getString("radiotv");
	      }
	 	      
	      TextView dateTime = (TextView)findViewById(R.id.dateTime);
	      TextView dateTimeOfDey = (TextView)findViewById(R.id.dateTimeOfDay);
	      // Splits the time at its first space into the number part and the rest, dropping leading
	      // zeros, so "07:30 PM" shows "7:30" and "PM"; this is skipped when the text has no space
	      // after its first character.
	      if (time.length() > 0 && time.indexOf(" ") > 0) {
	    	  String h = time.substring(0, time.indexOf(" "));
	    	  while (h.charAt(0) == '0') {
	    		  h = h.substring(1);
	    	  }
	    	  String p = time.substring(time.indexOf(" ") + 1);
	    	  dateTime.setText(h);
	    	  dateTimeOfDey.setText(p);
	      }
	      TextView gameDate = (TextView)findViewById(R.id.gameDate);
	      Calendar c = Calendar.getInstance();
	      // Only the month of this Date is used: %tB with Locale.US prints its English name, so
	      // month 3 and day 5 give "March 5, " followed by the year extra.
	      c.setTime(new Date(2010, month - 1, 1));
	      gameDate.setText(String.format(Locale.US, "%tB", c) + " " + day + ", " + year);
	      
	      TextView radio = (TextView)findViewById(R.id.radioAndTV);
	      radio.setText(radiotv);
	      
	      ((ImageView)findViewById(R.id.iconRight)).setImageResource(Const.getTeamLogo(homeTeamId));	      
	      ((ImageView)findViewById(R.id.iconLeft)).setImageResource(Const.getTeamLogo(awayTeamId));	      

	      
	      // The home team is drawn on the right and the away team on the left, for the names as
	      // for the logos above.
	      TextView name = (TextView)findViewById(R.id.nameRight);
	      name.setText(homeTeamName);
	      
	      name = (TextView)findViewById(R.id.nameLeft);
	      name.setText(awayTeamName);

	      name = (TextView)findViewById(R.id.gameArena);
	      name.setText(arena);
	   }
	 
	   @Override
	   public void buttonClickHandler(View view) {
			Intent intent;
	   
			switch (view.getId()) {

			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			case R.id.buttonCall:
				if (phone != null)
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + phone)));
				else
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel: " + getString(R.string.call_center))));
				break;
			case R.id.buttonBuy:
				// Both branches open Internet with a page extra, either the game's ticket url or
				// the get_tickets string, and ask for a result.
				if (url != null) {
					intent = new Intent(this, Internet.class).putExtra("page",url);
					startActivityForResult(intent, 1);
				} else {
					intent = new Intent(this, Internet.class).putExtra("page", getString(R.string.get_tickets));
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.menuButton:
				finish();
				break;
			}
	   }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// When a child returns RESULT_OK with a menu extra, the same data is handed on to this
		// activity's caller and this activity finishes, so each screen in the chain closes in
		// turn.
		if (resultCode == RESULT_OK && data.hasExtra("menu")) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
	}
