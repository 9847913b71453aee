/*
 * Builds the request dictionaries that a DTV query sends on top of the base request class, and
 * turns the reply into JSON. The superclass asks for the base info dictionary and the query
 * parameters. For the app-server and ASR commands, the parameter list carries a REQUEST_INFO
 * dictionary. Its shape depends on the request mode: text mode sends the gateway message, while
 * audio mode sends placeholder start, end and text fields. Both modes send the same headend, flag
 * and context fields, all taken from this object's settings, so setters must run before the
 * request is built.
 */
package com.ixnotec.nlpsTesting.nvc.business;

import com.ixnotec.nlpsTesting.nlpsClients.common.NuanceRequestConstants;
import com.ixnotec.nlpsTesting.nvc.business.utils.PdxManipulator;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXDictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Parameter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DtvRequest extends NuanceRequest {

	private static final Log LOGGER = LogFactory.getLog(DtvRequest.class);
	
	/**
	 * These defaults are used unless a caller sets other values before the request is built.
	 */
	private String dictationLanguage = "eng-USA";
	private String dictationType = "DTV";
	/**
	 * This field has no default, so it stays null until setApplicationSessionId is called.
	 */
	private String applicationSessionId;
	private String headend = "311455";
	private String contextElements = "";
	private boolean returnEpgResults = true;
	private boolean safeSearch = true;
	/**
	 * This field is read only by the text-mode app-server dictionary; audio requests never send
	 * it.
	 */
	private String textToSendToGateway = ""; 
	
	public DtvRequest() {
		super();
	}

	@Override
	protected ArrayList<Parameter> getQueryTextParameterAl() {
		ArrayList<Parameter> queryTextParameterAl = new ArrayList<Parameter>();
		// The app-server and ASR branches do the same work; they differ only in which command
		// names they accept.
		if (this.getNuanceRequestCommand().compareTo("DRAGON_NLU_APPSERVER_CMD") == 0
				|| this.getNuanceRequestCommand().compareTo("ZEPPELIN_APPSERVER_CMD") == 0) {

			Parameter queryRequestInfoParam = getNmasResource().createPDXDictParam("REQUEST_INFO", createRequestInfoDict());
			if (LOGGER.isInfoEnabled()) {
				// The logged dictionary is built by a separate call, so its "time" value is taken
				// from a second clock reading.
				LOGGER.info("REQUEST_INFO: " + PdxManipulator.convertNmspDictionaryToJsonObject(createRequestInfoDict()));
			}
			queryTextParameterAl.add(0, queryRequestInfoParam);
		}
		if (this.getNuanceRequestCommand().compareTo("DRAGON_NLU_ASR_CMD") == 0
				|| this.getNuanceRequestCommand().compareTo("ZEPPELIN_ASR_CMD") == 0) {

			Parameter queryRequestInfoParam = getNmasResource().createPDXDictParam("REQUEST_INFO", createRequestInfoDict());
			if (LOGGER.isInfoEnabled()) {
				LOGGER.info("REQUEST_INFO: " + PdxManipulator.convertNmspDictionaryToJsonObject(createRequestInfoDict()));
			}
			queryTextParameterAl.add(0, queryRequestInfoParam);
		}
		return queryTextParameterAl;
	}
	
	@Override
	protected Dictionary createBaseInfoDict() {
		// Every value is sent as a UTF-8 string, including fixed client-description fields.
		// "phone_number" carries the user id from the superclass.
		Dictionary baseInfoDictionary = new PDXDictionary();
		baseInfoDictionary.addUTF8String("dictation_language", dictationLanguage);
		baseInfoDictionary.addUTF8String("dictation_type", dictationType);
		baseInfoDictionary.addUTF8String("locale", "canada");
		baseInfoDictionary.addUTF8String("pdx_version", "1.0.0.0");
		baseInfoDictionary.addUTF8String("application_session_id", applicationSessionId);
		baseInfoDictionary.addUTF8String("phone_model", "webclient");
		baseInfoDictionary.addUTF8String("audio_source", "UnknownInputSource");
		baseInfoDictionary.addUTF8String("script_version", "1");
		baseInfoDictionary.addUTF8String("client_version", "J2SE");
		baseInfoDictionary.addUTF8String("phone_number", getUserId());
		baseInfoDictionary.addUTF8String("carrier", "Rogers");
		baseInfoDictionary.addUTF8String("original_session_id", "");
		baseInfoDictionary.addUTF8String("ui_language", "en");
		return baseInfoDictionary;
	}

	private Dictionary createRequestInfoDict() {
		Dictionary requestInfoDictionary = new PDXDictionary();
		// If the mode is neither text nor audio, an empty REQUEST_INFO dictionary is returned.
		if (this.getMode() == NuanceRequestConstants.MODE_TEXT) {
			requestInfoDictionary.addDictionary("appserver_data", createAppServerDict());
		} else if (this.getMode() == NuanceRequestConstants.MODE_AUDIO) {
			// Audio requests have no text yet, so zero offsets and an empty text are sent in place
			// of a transcript.
			requestInfoDictionary.addInteger("start", 0);
			requestInfoDictionary.addInteger("end", 0);
			requestInfoDictionary.addUTF8String("text", "");
			requestInfoDictionary.addDictionary("appserver_data", createAppServerAudioDict());
		}
		return requestInfoDictionary;
	}

	private Dictionary createAppServerDict() {
		// Formats the current time in the JVM's default time zone, with a numeric offset such as
		// "+0100" appended by the Z pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		Date dateNow = new Date();
		Dictionary appServerDictionary = new PDXDictionary();
		appServerDictionary.addUTF8String("message", textToSendToGateway);
		appServerDictionary.addUTF8String("speaker", "user");
		appServerDictionary.addUTF8String("type", "conversation");
		appServerDictionary.addUTF8String("time", dateFormat.format(dateNow));
		appServerDictionary.addUTF8String("headend", headend);
		// The booleans are encoded as the strings "1" and "0", not as native values. For example,
		// safeSearch=false gives safe_search "0".
		if (returnEpgResults) {
			appServerDictionary.addUTF8String("return_epg_results", "1");
		} else {
			appServerDictionary.addUTF8String("return_epg_results", "0");
		}
		if (safeSearch) {
			appServerDictionary.addUTF8String("safe_search", "1");
		} else {
			appServerDictionary.addUTF8String("safe_search", "0");
		}
		appServerDictionary.addUTF8String("context_elements", contextElements);
		return appServerDictionary;
	}

	/**
	 * Matches createAppServerDict except that it has no "message" entry, since the spoken audio
	 * replaces the typed text.
	 */
	private Dictionary createAppServerAudioDict() {
		DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		Date dateNow = new Date();
		Dictionary appServerDictionary = new PDXDictionary();
		appServerDictionary.addUTF8String("speaker", "user");
		appServerDictionary.addUTF8String("type", "conversation");
		appServerDictionary.addUTF8String("time", dateFormat.format(dateNow));
		appServerDictionary.addUTF8String("headend", headend);
		if (returnEpgResults) {
			appServerDictionary.addUTF8String("return_epg_results", "1");
		} else {
			appServerDictionary.addUTF8String("return_epg_results", "0");
		}
		if (safeSearch) {
			appServerDictionary.addUTF8String("safe_search", "1");
		} else {
			appServerDictionary.addUTF8String("safe_search", "0");
		}
		appServerDictionary.addUTF8String("context_elements", contextElements);
		return appServerDictionary;
	}

	protected void processQueryResult() {
		// Converts the raw query result dictionary to JSON and stores it through setJsonResult,
		// where callers read it.
		setJsonResult(PdxManipulator.convertNmspDictionaryToJsonObject(getQueryResult()));
	}

	public String getDictationLanguage() {
		return dictationLanguage;
	}

	public String getDictationType() {
		return dictationType;
	}

	public String getApplicationSessionId() {
		return applicationSessionId;
	}

	public String getHeadend() {
		return headend;
	}

	public String getContextElements() {
		return contextElements;
	}

	public boolean isReturnEpgResults() {
		return returnEpgResults;
	}

	public boolean isSafeSearch() {
		return safeSearch;
	}

	public String getTextToSendToGateway() {
		return textToSendToGateway;
	}

	public void setDictationLanguage(String dictationLanguage) {
		this.dictationLanguage = dictationLanguage;
	}

	public void setDictationType(String dictationType) {
		this.dictationType = dictationType;
	}

	public void setApplicationSessionId(String applicationSessionId) {
		this.applicationSessionId = applicationSessionId;
	}

	public void setHeadend(String headend) {
		this.headend = headend;
	}

	public void setContextElements(String contextElements) {
		this.contextElements = contextElements;
	}

	public void setReturnEpgResults(boolean returnEpgResults) {
		this.returnEpgResults = returnEpgResults;
	}

	public void setSafeSearch(boolean safeSearch) {
		this.safeSearch = safeSearch;
	}

	public void setTextToSendToGateway(String textToSendToGateway) {
		this.textToSendToGateway = textToSendToGateway;
	}
	
}
