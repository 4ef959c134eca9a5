/*
 * Reads the current local date and time as strings. Each getter takes a fresh Calendar, so values
 * from separate calls do not come from one instant.
 */
package com.dh.log.server.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {
	public static Calendar getDate(){
		return Calendar.getInstance();
	}
	public static String getYear(){
		return String.valueOf(getDate().get(Calendar.YEAR));
	}
	public static String getMonth(){
		// Calendar.MONTH counts from 0, so March (2) is returned as "3", with no zero padding.
		return String.valueOf(getDate().get(Calendar.MONTH)+1);
	}
	public static String getDay(){
		return String.valueOf(getDate().get(Calendar.DATE));
	}
	public static String getHour(){
		return String.valueOf(getDate().get(Calendar.HOUR_OF_DAY));
	}
	public static String getTime(){
		// Colons separate the date fields as well; Locale.ENGLISH keeps the digits the same
		// whatever the default locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);
		return sdf.format(getDate().getTime());
	}
}
