/*
 * Turns a fixed set of English relative-date phrases into date strings in
 * ZEPPELIN_REQUEST_DATE_FORMAT, leaving the arithmetic and formatting to NlpsClientUtils.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import com.ixnotec.nlpsTesting.nlpsClients.common.NlpsClientUtils;
import com.ixnotec.nlpsTesting.nlpsClients.common.NuanceRequestConstants;

import java.util.Calendar;

public class StubdssCommons {
	/**
	 * Matching is exact and case-sensitive, so "Today" or "in 8 days" falls through and returns
	 * "". A null tag throws NullPointerException on the first comparison. isEndTime is passed
	 * through unchanged to whichever helper runs. Day-offset phrases map to an offset for
	 * getFormattedDateAndTime, for example "yesterday" to -1, "today" to 0 and "in 3 days" to 3.
	 */
	public static String getDate(String dateTag, boolean isEndTime) {
		String computedDate = "";
		if (dateTag.compareTo("yesterday") == 0) {
			computedDate = NlpsClientUtils.getFormattedDateAndTime(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, -1, isEndTime);
		} else if (dateTag.compareTo("today") == 0) {
			computedDate = NlpsClientUtils.getFormattedDateAndTime(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, 0, isEndTime);
		} else if (dateTag.compareTo("tomorrow") == 0) {
			computedDate = NlpsClientUtils.getFormattedDateAndTime(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, 1, isEndTime);
		} else if (dateTag.compareTo("in 2 days") == 0) {
			computedDate = NlpsClientUtils.getFormattedDateAndTime(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, 2, isEndTime);
		} else if (dateTag.compareTo("in 3 days") == 0) {
			computedDate = NlpsClientUtils.getFormattedDateAndTime(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, 3, isEndTime);
		} else if (dateTag.compareTo("in 4 days") == 0) {
			computedDate = NlpsClientUtils.getFormattedDateAndTime(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, 4, isEndTime);
		} else if (dateTag.compareTo("in 5 days") == 0) {
			computedDate = NlpsClientUtils.getFormattedDateAndTime(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, 5, isEndTime);
		} else if (dateTag.compareTo("in 6 days") == 0) {
			computedDate = NlpsClientUtils.getFormattedDateAndTime(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, 6, isEndTime);
		} else if (dateTag.compareTo("in 7 days") == 0) {
			computedDate = NlpsClientUtils.getFormattedDateAndTime(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, 7, isEndTime);
		} else if (dateTag.compareTo("next Monday") == 0) {
			// The "next <weekday>" phrases instead pass the matching Calendar day constant, for
			// example Calendar.MONDAY for "next Monday", to getNextDayOfWeek, which resolves the
			// actual date.
			computedDate = NlpsClientUtils.getNextDayOfWeek(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, Calendar.MONDAY, isEndTime);
		} else if (dateTag.compareTo("next Tuesday") == 0) {
			computedDate = NlpsClientUtils.getNextDayOfWeek(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, Calendar.TUESDAY, isEndTime);
		} else if (dateTag.compareTo("next Wednesday") == 0) {
			computedDate = NlpsClientUtils.getNextDayOfWeek(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, Calendar.WEDNESDAY, isEndTime);
		} else if (dateTag.compareTo("next Thursday") == 0) {
			computedDate = NlpsClientUtils.getNextDayOfWeek(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, Calendar.THURSDAY, isEndTime);
		} else if (dateTag.compareTo("next Friday") == 0) {
			computedDate = NlpsClientUtils.getNextDayOfWeek(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, Calendar.FRIDAY, isEndTime);
		} else if (dateTag.compareTo("next Saturday") == 0) {
			computedDate = NlpsClientUtils.getNextDayOfWeek(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, Calendar.SATURDAY, isEndTime);
		} else if (dateTag.compareTo("next Sunday") == 0) {
			computedDate = NlpsClientUtils.getNextDayOfWeek(NuanceRequestConstants.ZEPPELIN_REQUEST_DATE_FORMAT, Calendar.SUNDAY, isEndTime);
		}
		return computedDate;
	}

}
