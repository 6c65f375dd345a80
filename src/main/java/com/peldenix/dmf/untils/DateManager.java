/*
 * Holds one shared set of SimpleDateFormat objects and uses them to turn timestamp strings into
 * Date values and Dates into screen text. Every static method goes through getInstance, which
 * builds the formats on first use. Parse failures never reach the caller: the stack trace is
 * printed and the current time is used instead.
 */
package com.peldenix.dmf.untils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Singleton wrapper for the date formats used by the application
 */
public class DateManager {
	
	private static DateManager instance = null;
	
	private SimpleDateFormat GMTformater;
	private SimpleDateFormat PSTformater;
	
	private DateFormat pstFormat;
	private DateFormat formatedDate;
	
	private DateManager() {
		super();
		GMTformater = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZ");
		GMTformater.setTimeZone(TimeZone.getTimeZone("GTM"));
		PSTformater = new SimpleDateFormat("yyyy-MM-dd'T'HHmmssZ");
		PSTformater.setTimeZone(TimeZone.getTimeZone("PST"));
		pstFormat = new SimpleDateFormat("EEEE, MM.dd.yyyy", Locale.US);
		pstFormat.setTimeZone(TimeZone.getTimeZone("PST"));
		formatedDate = new SimpleDateFormat("yyyy/MM/dd KK:mm", Locale.US);
		formatedDate.setTimeZone(TimeZone.getTimeZone("PST"));
	}
	
	public static DateManager getInstance() {
		if (instance == null) {
			instance = new DateManager();
		}
		
		return instance;
	}
	
	/**
	 * @param dateInString the given String represent date
	 * @return java.util.Date equivalent of the given string
	 */
	public static Date fromString(String dateInString) {
		Date result;
		try {
			// Colons are stripped first so that a time such as 10:20:30 and an offset such as
			// +01:00 fit the pattern's HHmmss and Z fields.
			result = getInstance().GMTformater.parse(dateInString.replaceAll(":", ""));
		} catch (Exception e) {
			e.printStackTrace();
			result = new Date();
		}
		return result;
	}
	
	public static Date fromStringPST(String dateInString) {
		Date result;
		try {
			result = getInstance().PSTformater.parse(dateInString.replaceAll(":", ""));
		} catch (Exception e) {
			e.printStackTrace();
			result = new Date();
		}
		return result;
	}
	
	public static String dataToScreen(Date d) {
		// A null date shows the current date, just as a zero timestamp does in timestampToScreen.
		return d == null ? getInstance().pstFormat.format(new Date()) : getInstance().pstFormat.format(d);
	}
	
	public static String timestampToScreen(long timestamp) {
		Date date = timestamp == 0 ? new Date() : new Date(timestamp);
		return getInstance().pstFormat.format(date);
	}
	
	/**
	 * Re-prints a "yyyy/MM/dd KK:mm" string in pstFormat's weekday form, which drops the time.
	 * Unparseable input shows the current date instead.
	 */
	public static String recodingFormatedDate(String dateString) {
		Date date;
		try {
			date = getInstance().formatedDate.parse(dateString);
		} catch (ParseException e) {
			date = new Date();
			e.printStackTrace();
		}
		
		return getInstance().pstFormat.format(date);
	}
}
