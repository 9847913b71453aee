package com.ixnotec.nlpsTesting.nvc.business;

/**
 * @brief This class specifies the supported Audio Formats.
 **/
public class AudioFormat {
	/**
	 * These two static String variables are used to keep the Audio Format.
	 **/
	public static final String SPEEX_IN_OGG = "speexInOgg";
	public static final String SPEEX_AUDIOMORPHOSIS = "speexAudiomorphosis";

}
