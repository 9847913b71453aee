package com.ixnotec.nlpsTesting.nlpsClients.common;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NuanceRequestConstants {

	/** Request modes of a NuanceRequest; a request whose mode is never set is a text request */
	public static final int MODE_TEXT = 0;
	public static final int MODE_AUDIO = 1;

	/** Formats in which the ASR result can be asked for */
	public enum AsrResponseFormat { DEFAULT, BINARY, NBEST_TEXT }

	/** Date format of the Zeppelin requests; shared across threads, hence synchronized */
	public static final DateFormat ZEPPELIN_REQUEST_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ") {
		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}

		@Override
		public synchronized Date parse(String text, ParsePosition pos) {
			return super.parse(text, pos);
		}
	};
}
