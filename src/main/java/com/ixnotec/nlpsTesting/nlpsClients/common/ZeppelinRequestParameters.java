/*
 * Builds a flat map of request overrides for a JSON request template. The one-argument constructor
 * parses the template's CONNECTION_INFO object to seed dictation language, application and phone
 * OS, substituting a default when a value is empty, and fills the other settings with fixed
 * defaults. Callers then adjust settings through setters. Each getAllParameters call rebuilds
 * keyValMap from the current settings, using either the full set of entries or a reduced set when
 * fully customizable, and then lays the caller's additionalMap over it. Map keys are dot-joined
 * paths whose first segment is a template section such as CONNECTION_INFO or REQUEST_INFO.
 */
package com.ixnotec.nlpsTesting.nlpsClients.common;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ZeppelinRequestParameters {
    private static final Log LOGGER = LogFactory.getLog(ZeppelinRequestParameters.class);

    private String dictationLanguage;
    private boolean handsFreeModeIsOn;
    private String latitude;
    private String longitude;
    private String locationAccuracy;
    private boolean ngfIsOn;
    private boolean checkUserDataAvailable;
    private boolean loggingInfoIsOn;
    private boolean returnNluSlots;
    private boolean uploadDeviceOwner;
    private boolean locationServicesOn;
    private boolean perWordStreamingOn;

    private String timezone;
    private String location;
    private String application;
    private String phoneOs;
    private String zeppelinRequestTemplate;
    /**
     * Parsed CONNECTION_INFO object of the template, set only by the one-argument constructor; the
     * application and phone OS lookups read this field rather than reparsing.
     */
    private JSONObject connectionInfo;
    private String userId;
    private String applicationSessionId;
    private String phoneNumber;
    private String nmaid;
    private String command;


    /**
     * When true, getAllParameters emits only connection-level entries and skips timezone, action
     * mode, the user-data check, NLU results, ASR format and per-word streaming.
     */
    private boolean fullyCustomizable;
    /**
     * Result of the last getAllParameters or generateDefaultMap call; replaced by a new map on
     * each build and null until the first one.
     */
    private Map<String, Object> keyValMap;
    /**
     * Caller overrides applied after generation, so an entry here replaces any generated entry
     * with the same key.
     */
    private Map<String, Object> additionalMap;
    private NuanceRequestConstants.AsrResponseFormat asrResponseFormat;
    /**
     * Throws RuntimeException when the template is not parseable JSON, has no CONNECTION_INFO key,
     * or that object lacks dictation_language, application or phone_OS. The top-level value must
     * be a JSON object and those three values JSON strings, or the casts throw ClassCastException.
     */
    public ZeppelinRequestParameters(String zeppelinRequestTemplate){

        this.zeppelinRequestTemplate = zeppelinRequestTemplate;
        // Must be assigned before the application and phone OS setters below, because their
        // lookups read this field and would otherwise hit a null reference.
        connectionInfo = getConnectionInfoDictFromTemplate();

        setDictationLanguageBasedOnTemplate();
        setApplicationBasedOnTemplate();
        setPhoneOsBasedOnTemplate();


        this.handsFreeModeIsOn = false;
        this.latitude = "45.492871";
        this.longitude = "-73.577156";
        this.locationAccuracy = "2000.00";

        this.ngfIsOn = false;
        this.checkUserDataAvailable = false;
        this.loggingInfoIsOn= false;
        this.returnNluSlots = false;
        this.uploadDeviceOwner = false;

        // hardcoded to QC for now
        this.locationServicesOn=false;
        this.timezone = "America/Toronto";
        // Built from the three coordinate fields, so it must follow them; with these defaults it
        // reads <45.492871, -73.577156> +/- 2000.00m.
        this.location = "<" + this.latitude + ", " + this.longitude + "> +/- " + this.locationAccuracy + "m";
        this.additionalMap = new HashMap<String, Object>();
        this.asrResponseFormat = NuanceRequestConstants.AsrResponseFormat.DEFAULT;
        this.fullyCustomizable = false;

    }

    /**
     * Use additional map to pass custom key values while using template
     * @param zeppelinRequestTemplate - Template
     * @param templateModifiers - Additional Map to pass custom values
     */
    public ZeppelinRequestParameters(String zeppelinRequestTemplate, Map<String, Object> templateModifiers){
        this.zeppelinRequestTemplate = zeppelinRequestTemplate;
        this.additionalMap = new HashMap<String, Object>();
        if (templateModifiers != null) {
            this.additionalMap.putAll(templateModifiers);
        }
    }

    /**
     * Parses the whole template on every call; a ParseException is logged with the template text
     * and rethrown as an unchecked RuntimeException.
     */
    private JSONObject getConnectionInfoDictFromTemplate() {
        JSONParser jsonParser = new JSONParser();
        JSONObject zeppelinRequestTemplateJson;
        try {
            zeppelinRequestTemplateJson = (JSONObject) jsonParser.parse(this.zeppelinRequestTemplate);
            if (!zeppelinRequestTemplateJson.containsKey("CONNECTION_INFO")) {
                LOGGER.error("No Connection Info was found in the template");
                throw new RuntimeException("No Connection Info was found in the template");
            }
            return (JSONObject) zeppelinRequestTemplateJson.get("CONNECTION_INFO");
        } catch (ParseException e) {
            LOGGER.error("Could not parse the json template " + this.zeppelinRequestTemplate,e);
            throw new RuntimeException("Could not parse the json template " + this.zeppelinRequestTemplate);
        }
    }

    private String getDictationLanguageFromTemplate() {
        // Works from a freshly parsed copy of CONNECTION_INFO rather than the connectionInfo
        // field.
        JSONObject connectionInfoDict = getConnectionInfoDictFromTemplate();
        if(connectionInfoDict.containsKey("dictation_language")) {
            return (String) connectionInfoDict.get("dictation_language");
        }else{
            LOGGER.error("No dictation language found under Connection Info dict in the template");
            throw new RuntimeException("No dictation language found under Connection Info dict in the template");
        }
    }

    private void setDictationLanguageBasedOnTemplate() {
        String dictationLanguageFromTemplate = getDictationLanguageFromTemplate();

        // An empty string in the template counts as unset and is replaced by the default; any
        // non-empty value is used exactly as given.
        if (dictationLanguageFromTemplate.compareTo("") != 0){
            setDictationLanguage(dictationLanguageFromTemplate);
        }
        else {
            String defaultDictationLanguage = "eng-USA";
            setDictationLanguage(defaultDictationLanguage);
        }
    }

    private String getApplicationFromTemplate() {
        // Relies on connectionInfo having been assigned by the constructor before this runs.
        if(connectionInfo.containsKey("application")) {
            return (String) connectionInfo.get("application");
        }else{
            LOGGER.error("No application found under Connection Info dict in the template");
            throw new RuntimeException("No application found under Connection Info dict in the template");
        }
    }

    private void setApplicationBasedOnTemplate() {
        String applicationFromTemplate = getApplicationFromTemplate();

        // Same empty-means-default rule as the dictation language.
        if (applicationFromTemplate.compareTo("") != 0){
            setApplication(applicationFromTemplate);
        }
        else {
            String defaultApplication = "Dragon_D2C_3.0.0";
            setApplication(defaultApplication);
        }
    }

    private String getPhoneOsFromTemplate() {
        if(connectionInfo.containsKey("phone_OS")) {
            return (String) connectionInfo.get("phone_OS");
        }else{
            LOGGER.error("No phoneOS found under Connection Info dict in the template");
            throw new RuntimeException("No PhoneOS found under Connection Info dict in the template");
        }
    }

    private void setPhoneOsBasedOnTemplate() {
        String phoneOsFromTemplate = getPhoneOsFromTemplate();

        // Same empty-means-default rule as the dictation language.
        if (phoneOsFromTemplate.compareTo("") != 0){
            setPhoneOs(phoneOsFromTemplate);
        }
        else {
            String defaultPhoneOs = "Android4.0";
            setPhoneOs(defaultPhoneOs);
        }
    }

    /**
     * Starts a fresh keyValMap and adds each entry its setting allows; it does not apply
     * additionalMap, which only getAllParameters layers on. Calling it directly also replaces the
     * map that getKeyValMap returns.
     */
    public void generateDefaultMap(){
        keyValMap = new HashMap<String, Object>();

        addNmaidToMap();
        addCommandToMap();
        addDictationLanguageToMap();
        addUserIdToMap();
        addPhoneNumberToMap();
        addApplicationSessionIdToMap();

        addLocationToMap();
        addPhoneOsToMap();
        addTimezoneToMap();

        addApplicationToMap();
        addHandsfreeToMap();
        addNgfToMap();
        addCheckUserDataToMap();
        addLoggingInfoToMap();
        addReturnNluSlotsToMap();
        addAsrResponseFormatToMap();

        addPerWordStreamingToMap();
    }

    /**
     * Returns the live keyValMap, not a copy, and the next call builds a new one. Example: if
     * additionalMap holds CONNECTION_INFO.phone_OS=iOS, the template's phone OS entry is generated
     * first and then overwritten with iOS.
     */
    public Map<String,Object> getAllParameters(){

    	if(!isFullyCustomizable()){
	        generateDefaultMap();
    	}else{
	        // fully customizable: only the basic connection elements are added
    		keyValMap = new HashMap<String, Object>();
    		
    		addNmaidToMap();
	        addCommandToMap();
	        addDictationLanguageToMap();
	        addUserIdToMap();
	        addPhoneNumberToMap();
	        addApplicationSessionIdToMap();
	        addLocationToMap();
	        addPhoneOsToMap();
	        addApplicationToMap();
	        addNgfToMap();
	        addLoggingInfoToMap();
    	}

        // Runs after generation so overrides win; additionalMap must not be null here, as putAll
        // rejects a null argument.
        keyValMap.putAll(additionalMap);
        return keyValMap;
    }

    /**
     * Nullable settings add their key only when set; an unset value produces no entry rather than
     * an empty one.
     */
    private void addDictationLanguageToMap(){
        if (this.dictationLanguage != null) {
            keyValMap.put("CONNECTION_INFO.dictation_language", this.dictationLanguage);
        }
    }

    /**
     * A non-null location is sent as the literal off unless location services are on; with the
     * constructor defaults the map therefore holds off, not the coordinates.
     */
    private void addLocationToMap(){
        if (this.location != null) {
            if(isLocationServicesOn()) {
                keyValMap.put("CONNECTION_INFO.location", this.location);
            }else{
                keyValMap.put("CONNECTION_INFO.location", "off");
            }
        }
    }
    
    private void addNmaidToMap(){
    	if (this.nmaid != null) {
    		keyValMap.put("CONNECTION_INFO.nmaid", this.nmaid);
    	}
    }
    
    private void addCommandToMap(){
    	if (this.command != null) {
    		keyValMap.put("CONNECTION_INFO.command", this.command);
    	}
    	
    }

    private void addTimezoneToMap(){
        if (this.timezone != null) {
            keyValMap.put("REQUEST_INFO.appserver_data.timezone", this.timezone);
        }
    }

    private void addUserIdToMap(){
        if(this.userId != null){
            keyValMap.put("CONNECTION_INFO.uid", this.userId);
        }
    }

    private void addPhoneNumberToMap(){
        if(this.phoneNumber != null){
            keyValMap.put("CONNECTION_INFO.phone_number", this.phoneNumber);
        }
    }

    private void addPhoneOsToMap(){
        if(this.phoneOs != null){
            keyValMap.put("CONNECTION_INFO.phone_OS", this.phoneOs);
        }
    }

    /**
     * Always adds action_mode, as verbose or default, so this key is present in every
     * non-customizable map even when nothing else is set.
     */
    private void addHandsfreeToMap(){
        if(handsFreeModeIsOn){
            keyValMap.put("REQUEST_INFO.appserver_data.action_mode", "verbose");
        }else{
            keyValMap.put("REQUEST_INFO.appserver_data.action_mode", "default");
        }
    }

    /**
     * Boolean flags add the string 1 only when on and add nothing when off.
     */
    private void addNgfToMap(){
        if(this.ngfIsOn){
            keyValMap.put("CONNECTION_INFO.nlu_slot_results", "1");
        }
    }

    private void addCheckUserDataToMap(){
        if(this.checkUserDataAvailable){
            keyValMap.put("REQUEST_INFO.appserver_data.error_on_user_data_not_uploaded",
                    "1");
        }
    }

    private void addLoggingInfoToMap(){
        if(this.loggingInfoIsOn){
            keyValMap.put("CONNECTION_INFO.log_info_in_response",
                    "1");
        }
    }
    private void addReturnNluSlotsToMap(){
        if(this.returnNluSlots){
            keyValMap.put("REQUEST_INFO.appserver_data.return_nlu_results",
                    "1");
        }

    }

    private void addPerWordStreamingToMap(){
        if (this.perWordStreamingOn){
            keyValMap.put("REQUEST_INFO.intermediate_response_mode",
                    "NoUtteranceDetectionWithPartialRecognition");
        }
    }

    /**
     * Empty session IDs are skipped as well as null ones, whereas most other string fields would
     * send an empty value.
     */
    private void addApplicationSessionIdToMap(){
        if (this.applicationSessionId  != null &&
                this.applicationSessionId.compareTo("") != 0) {
            this.keyValMap.put("CONNECTION_INFO.application_session_id", this.applicationSessionId);
        }
    }


    /**
     * Same null-or-empty check as the session ID.
     */
    private void addApplicationToMap(){
        if (this.application  != null &&
                this.application.compareTo("") != 0) {
            this.keyValMap.put("CONNECTION_INFO.application", this.application);
        }
    }

    /**
     * Uses the integer 1, not the string 1 used by the boolean flags; DEFAULT or null adds no key,
     * and at most one of the two keys is set.
     */
    private void addAsrResponseFormatToMap(){
        if(this.asrResponseFormat == NuanceRequestConstants.AsrResponseFormat.BINARY){
            this.keyValMap.put("REQUEST_INFO.binary_results",
                    1);
        }else if(this.asrResponseFormat == NuanceRequestConstants.AsrResponseFormat.NBEST_TEXT){
            this.keyValMap.put("REQUEST_INFO.nbest_text_results",
                    1);
        }

    }

    public String getDictationLanguage() {
        return dictationLanguage;
    }

    public void setDictationLanguage(String dictationLanguage) {
        this.dictationLanguage = dictationLanguage;
    }

    public boolean isHandsFreeModeIsOn() {
        return handsFreeModeIsOn;
    }

    public void setHandsFreeModeIsOn(boolean handsFreeModeIsOn) {
        this.handsFreeModeIsOn = handsFreeModeIsOn;
    }

    public String getLatitude() {
        return latitude;
    }

    /**
     * Rebuilds location from current coordinates and accuracy, replacing any string set through
     * setLocation; e.g. latitude 10 with the other defaults gives <10, -73.577156> +/- 2000.00m.
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
        this.location = "<" + this.latitude + ", " + this.longitude + "> +/- " + this.locationAccuracy + "m";
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Same rebuild as setLatitude.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
        this.location  = "<" + this.latitude + ", " + this.longitude + "> +/- " + this.locationAccuracy + "m";
    }

    public String getLocationAccuracy() {
        return locationAccuracy;
    }

    /**
     * Same rebuild as setLatitude.
     */
    public void setLocationAccuracy(String locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
        this.location = "<" + this.latitude + ", " + this.longitude + "> +/- " + this.locationAccuracy + "m";
    }

    public boolean isNgfIsOn() {
        return ngfIsOn;
    }

    public String getZeppelinRequestTemplate() {
        return zeppelinRequestTemplate;
    }

    public void setNgfIsOn(boolean ngfIsOn) {
        this.ngfIsOn = ngfIsOn;
    }

    public boolean isCheckUserDataAvailable() {
        return checkUserDataAvailable;
    }

    public void setCheckUserDataAvailable(boolean checkUserDataAvailable) {
        this.checkUserDataAvailable = checkUserDataAvailable;
    }

    public boolean isLoggingInfoIsOn() {
        return loggingInfoIsOn;
    }

    public void setLoggingInfoIsOn(boolean loggingInfoIsOn) {
        this.loggingInfoIsOn = loggingInfoIsOn;
    }

    public boolean isReturnNluSlots() {
        return returnNluSlots;
    }

    public void setReturnNluSlots(boolean returnNluSlots) {
        this.returnNluSlots = returnNluSlots;
    }

    public boolean isPerWordStreamingOn() {
        return perWordStreamingOn;
    }

    /**
     * When on, the non-customizable map requests partial recognition results through
     * REQUEST_INFO.intermediate_response_mode.
     */
    public void setPerWordStreamingOn(boolean perWordStreamingOn) {
        this.perWordStreamingOn = perWordStreamingOn;
    }

    public boolean isLocationServicesOn() {
        return locationServicesOn;
    }

    /**
     * Decides whether addLocationToMap sends the location string or off.
     */
    public void setLocationServicesOn(boolean locationServicesOn) {
        this.locationServicesOn = locationServicesOn;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Stored as given; a later latitude, longitude or accuracy setter overwrites it, so call this
     * after them.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public String getApplication() {
        return application;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public String getPhoneOs() {
        return phoneOs;
    }

    public void setPhoneOs(String phoneOs) {
        this.phoneOs = phoneOs;
    }

    public String getUserId() {
        return userId;
    }

    public String getApplicationSessionId() {
        return applicationSessionId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setApplicationSessionId(String applicationSessionId) {
        this.applicationSessionId = applicationSessionId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNmaid() {
        return nmaid;
    }

    public void setNmaid(String nmaid) {
        this.nmaid = nmaid;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public boolean isUploadDeviceOwner() {
        return uploadDeviceOwner;
    }

    public void setUploadDeviceOwner(boolean uploadDeviceOwner) {
        this.uploadDeviceOwner = uploadDeviceOwner;
    }

    public NuanceRequestConstants.AsrResponseFormat getAsrResponseFormat() {
        return asrResponseFormat;
    }

    public void setAsrResponseFormat(NuanceRequestConstants.AsrResponseFormat asrResponseFormat) {
        this.asrResponseFormat = asrResponseFormat;
    }

    public Map<String, Object> getKeyValMap() {
        return keyValMap;
    }

    /**
     * The next getAllParameters or generateDefaultMap call discards this map and builds a new one.
     */
    public void setKeyValMap(Map<String, Object> keyValMap) {
        this.keyValMap = keyValMap;
    }

    public Map<String, Object> getAdditionalMap() {
        return additionalMap;
    }

    /**
     * Replaces rather than copies the map; its entries are copied into every later result, so
     * changes to it affect each subsequent build.
     */
    public void setAdditionalMap(Map<String, Object> additionalMap) {
        this.additionalMap = additionalMap;
    }

	public boolean isFullyCustomizable() {
		return fullyCustomizable;
	}

	/**
	 * Takes effect on the next getAllParameters call; generateDefaultMap ignores this flag.
	 */
	public void setFullyCustomizable(boolean fullyCustomizable) {
		this.fullyCustomizable = fullyCustomizable;
	}



}
