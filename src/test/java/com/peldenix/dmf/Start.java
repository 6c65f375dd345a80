/*
 * Builds a real start-up on checked-in stubs and prints what the first screen after the splash
 * shows. Nothing is asserted, so the test passes whenever the splash starts some screen within the
 * polling window.
 */
package com.peldenix.dmf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldenix.dmf.activities.SplashActivity;
import com.peldenix.dmf.stubs.ContentServer;
import com.peldenix.dmf.base.DmfWebServiceConfiguration;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: serves stubs/feeds with the content stand-in, opens the app from its launcher in
 * Robolectric and prints the texts of the screen that the splash opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start	{

	@Test
	public void start() throws Exception	{
		ContentServer server = ContentServer.start(new File("stubs/feeds"), 0);
		DmfWebServiceConfiguration.DMF_ServerURL = server.url();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// The loop runs up to 600 rounds of 100 ms, about a minute, because the splash's work runs
		// on real threads; idling the main looper each round lets posted results run. If nothing
		// starts in that time, next stays null and the test fails on the line below.
		for (int i = 0; i < 600 && next == null; i++)	{
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		// The started screen is built from the same intent, so the extras the splash set reach it.
		Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + home.getClass().getSimpleName());
		print(home.getWindow().getDecorView());
		server.stop();
	}

	/**
	 * This is a depth-first walk of the view tree. Only shown TextViews with non-empty text are
	 * printed, and since buttons are TextViews their labels print too.
	 */
	private static void print(View view)	{
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
