/*
 * Registers this service with the push network, but only if any alert preference was on when it
 * was created; it always unregisters on destroy. Each message is parsed as an alert. When the
 * preference named by the alert's type text is on, the alert becomes a notification whose tap
 * opens HomeScreen. Messages that fail to parse are logged and dropped.
 */
package com.peldenix.dmf.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.peldenix.dmf.activities.HomeScreen;
import com.peldenix.dmf.activities.Preferences;
import com.peldenix.dmf.client.android.sabres.R;
import com.peldenix.dmf.deserialization.AlertJSONDeserialization;
import com.peldenix.dmf.entities.AlertEntity;
import com.peldenix.dmf.stubs.PushNetwork;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Push alerts: while any alert preference is on, takes the alert messages of the push network
 * and shows each one whose alert preference is on as a notification. A tap opens the home screen.
 */
public class PushService extends Service implements PushNetwork.Receiver {

	private static final String TAG = "PushService";
	private static final String CHANNEL = "alerts";

	@Override
	public void onCreate() {
		super.onCreate();
		// This check runs only in onCreate, so changing the preferences later does not register or
		// unregister a running service.
		if (Preferences.alertsAvailable(this)) {
			PushNetwork.register(this);
		}
	}

	@Override
	public void onDestroy() {
		PushNetwork.unregister(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onMessage(String message) {
		AlertEntity alert;
		try {
			alert = AlertJSONDeserialization.parse(new JSONObject(message));
		} catch (JSONException e) {
			Log.e(TAG, "Not an alert: " + message);
			// A message that is not valid JSON is dropped without a notification.
			return;
		}
		// The alert type names are the keys of the alert preferences.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(alert.getAlertTypeText(), false)) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification.Builder builder = new Notification.Builder(this);
			// A channel is required on Android O and later. Creating it again with the same id on
			// each alert does not add a second channel.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.app_name),
						NotificationManager.IMPORTANCE_DEFAULT));
				builder.setChannelId(CHANNEL);
			}
			// The extra tells HomeScreen it was opened from a notification. NEW_TASK is needed
			// because the intent starts from a service context.
			Intent home = new Intent(this, HomeScreen.class).putExtra("notification", true)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setSmallIcon(R.drawable.icon).setContentTitle(alert.getHeadline())
					.setContentText(alert.getText()).setAutoCancel(true)
					.setContentIntent(PendingIntent.getActivity(this, alert.getAlertType(), home, PendingIntent.FLAG_IMMUTABLE));
			// The notification id is the alert type, so a new alert of the same type replaces the
			// one already shown. For example, two type-3 alerts leave only the second on screen.
			nm.notify(alert.getAlertType(), builder.build());
		}
	}
}
