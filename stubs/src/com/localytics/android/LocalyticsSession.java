/*
 * Stand-in for the Localytics analytics session (the Localytics SDK and its service can't be had
 * here). It sends nothing: it only records the events tagged on it, in memory.
 */
package com.localytics.android;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LocalyticsSession {

	/** Every event tagged on any session, in order: its name and its attributes (null if none). */
	public static final List<Map.Entry<String, Map<String, String>>> events = Collections
			.synchronizedList(new ArrayList<Map.Entry<String, Map<String, String>>>());

	public LocalyticsSession(Context context, String appKey) {
	}

	public void open() {
	}

	public void close() {
	}

	/**
	 * Does nothing here, unlike Localytics, whose upload sends the stored data.
	 */
	public void upload() {
	}

	public void tagEvent(String event, Map<String, String> attributes) {
		events.add(new AbstractMap.SimpleEntry<String, Map<String, String>>(event, attributes));
	}
}
