/*
 * Builds the parameters for one gateway request from a test's JSON description, and digests the
 * server's reply into JSON. Callers set requestToSendJson (and dataToUpload for upload commands)
 * before createBaseInfoDict or getQueryTextParameterAl run, because both read these fields without
 * a null check. Each builder also records a JSON snapshot of what it produced, in connectionInfo,
 * requestInfo, dataBlocks or uploadDone, for the getters at the end. When a reply is processed, a
 * get_data action in its payload triggers a call to the stub DSS. The returned actions are kept in
 * getDataClientResponse and injected into the next request's appserver_data, which links
 * consecutive requests on the same instance. A conversation action carrying binary data is decoded
 * into de-duplicated sentence transcriptions.
 */
package com.ixnotec.nlpsTesting.nvc.business;

import com.ixnotec.nlpsTesting.nlpsClients.common.CurrentRequestParameters;
import com.ixnotec.nlpsTesting.nlpsClients.common.NlpsClientUtils;
import com.ixnotec.nlpsTesting.nlpsClients.common.NuanceRequestConstants;
import com.ixnotec.nlpsTesting.nlpsClients.common.TestCase;
import com.ixnotec.nlpsTesting.nlpsClients.common.User;
import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestBuilder;
import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestParameters;
import com.ixnotec.nlpsTesting.nvc.business.utils.PdxManipulator;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssInteractions;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXDictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.internal.nmas.PDXSequence;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Parameter;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Sequence;
import com.ixnotec.nmsp.client.util.dictationresult.DictationResult;
import com.ixnotec.nmsp.client.util.dictationresult.DictationResultFactory;
import com.ixnotec.nmsp.client.util.dictationresult.Sentence;
import com.ixnotec.nmsp.client.util.dictationresult.Token;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ZeppelinGatewayRequest extends NuanceRequest {
	
	private static final Log LOGGER = LogFactory.getLog(ZeppelinGatewayRequest.class);
	
	/**
	 * Actions returned by the stub DSS for the last get_data reply; empty means nothing is
	 * pending. setGetDataResponse replaces it on every processed reply, and both request-info
	 * builders and shouldRespondToGetData read it.
	 */
	private Sequence getDataClientResponse = new PDXSequence();
	
	private ZeppelinRequestParameters zeppelinRequestParameters;
	
	private ZeppelinRequestBuilder zeppelinMessageBuilder = new ZeppelinRequestBuilder();
	
	/**
	 * Test-supplied JSON with optional CONNECTION_INFO and REQUEST_INFO objects. It is held by
	 * reference, and createRequestInfoDictModeText may delete appserver_data.message from it in
	 * place.
	 */
	private JSONObject requestToSendJson;
	/**
	 * JSON snapshots of the last values sent, each wrapped under its own key name such as
	 * REQUEST_INFO; each stays null until its builder has run.
	 */
	private JSONObject requestInfo;
	private JSONObject connectionInfo;
	private JSONArray dataBlocks;
	private JSONObject uploadDone;
	
	/**
	 * Read only for upload commands, where getQueryTextParameterAl dereferences it without a
	 * check.
	 */
	private DataToUpload dataToUpload;
	
	private StubDssInteractions stubDssInteractions;
	
	public ZeppelinGatewayRequest(StubDssInteractions stubDssInteractions, ZeppelinRequestParameters zeppelinRequestParameters) {
		this.stubDssInteractions = stubDssInteractions;
		this.zeppelinRequestParameters = zeppelinRequestParameters;
	}
	
	@Override
	protected ArrayList<Parameter> getQueryTextParameterAl() {
		ArrayList<Parameter> queryTextParameterAl = new ArrayList<Parameter>();
		if (commandIsAppserver() || commandIsAsr()) {
			Dictionary requestInfoDict = createRequestInfoDict();
			Parameter queryRequestInfoParam = getNmasResource().createPDXDictParam("REQUEST_INFO", requestInfoDict);
			updateRequestInfo(requestInfoDict);
			queryTextParameterAl.add(0, queryRequestInfoParam);						
		}
		else if (commandIsDataUpload()) {
			Sequence dataBlockDicts = dataToUpload.createDataBlockDicts();
    		Dictionary uploadDoneDict = dataToUpload.createUploadDone(dataToUpload.getNumberOfBlocks());
    		// One block goes as a plain dictionary parameter; with several, the first opens a
    		// sequence, the last closes it and the rest are chunks. For three blocks that gives
    		// start, chunk, end; for two, start and end. A zero-size sequence adds no DATA_BLOCK
    		// at all, leaving only UPLOAD_DONE.
    		if (dataToUpload.getNumberOfBlocks() == 1) {
    			Parameter queryDataBlockParam = getNmasResource().createPDXDictParam("DATA_BLOCK", dataBlockDicts.getDictionary(0));
    			queryTextParameterAl.add(queryDataBlockParam);
    		}
    		else {
    			for (int i = 0; i < dataBlockDicts.size(); i ++) {
    				if (i == 0) {
    					Parameter queryDataBlockParam = getNmasResource().createPDXSeqStartParam("DATA_BLOCK", dataBlockDicts.getDictionary(i));
        				queryTextParameterAl.add(queryDataBlockParam);
    					
    				} else if (i == (dataBlockDicts.size() -1)) {
    					Parameter queryDataBlockParam = getNmasResource().createPDXSeqEndParam("DATA_BLOCK", dataBlockDicts.getDictionary(i));
        				queryTextParameterAl.add(queryDataBlockParam);
    					
    				} else {
    					Parameter queryDataBlockParam = getNmasResource().createPDXSeqChunkParam("DATA_BLOCK", dataBlockDicts.getDictionary(i));
        				queryTextParameterAl.add(queryDataBlockParam);
    				}
    			}
    		}
    		// Snapshots are taken after the parameters are built, so dataBlocks holds every block
    		// in send order, one JSON object per dictionary.
    		updateDataBlocks(dataBlockDicts);
    		Parameter queryUploadDoneParam = getNmasResource().createPDXDictParam("UPLOAD_DONE", uploadDoneDict);
    		queryTextParameterAl.add(queryUploadDoneParam);
    		updateUploadDone(uploadDoneDict);
		}
		return queryTextParameterAl;
	}
	
	/**
	 * Each call replaces the previous snapshot rather than adding to it.
	 */
	private void updateRequestInfo(Dictionary requestInfoDict) {
		requestInfo = new JSONObject();
		JSONObject requestInfoJson = PdxManipulator.convertNmspDictionaryToJsonObject(requestInfoDict);
		requestInfo.put("REQUEST_INFO", requestInfoJson);
		LOGGER.info("REQUEST_INFO: " + NlpsClientUtils.getJsonAsString(requestInfoJson, ""));
	}
	
	private void updateDataBlocks(Sequence dataBlockDicts) {
		dataBlocks = new JSONArray();
		for (int i = 0; i < dataBlockDicts.size(); i ++) {
			JSONObject dataBlock = PdxManipulator.convertNmspDictionaryToJsonObject(dataBlockDicts.getDictionary(i));
			dataBlocks.add(dataBlock);
			LOGGER.info("DATA_BLOCK: " + NlpsClientUtils.getJsonAsString(dataBlock, ""));
		}
	}
	
	private void updateUploadDone(Dictionary uploadDoneDict) {
		uploadDone = new JSONObject();
		JSONObject uploadDoneJson = PdxManipulator.convertNmspDictionaryToJsonObject(uploadDoneDict);
		uploadDone.put("UPLOAD_DONE", uploadDoneJson);
		LOGGER.info("UPLOAD_DONE: " + NlpsClientUtils.getJsonAsString(uploadDoneJson, ""));
	}
	
	private boolean commandIsAppserver() {
		// Matching is exact and case-sensitive: each predicate accepts exactly three command
		// names, so a command outside all three sets builds no query parameters.
		if (getNuanceRequestCommand().compareTo("DRAGON_NLU_APPSERVER_CMD") == 0 || getNuanceRequestCommand().compareTo("ZEPPELIN_APPSERVER_CMD") == 0 || getNuanceRequestCommand().compareTo("NVC4_APPSERVER_CMD") == 0) {
			return true;
		}
		return false;
	}
	
	private boolean commandIsAsr() {
		if (getNuanceRequestCommand().compareTo("DRAGON_NLU_ASR_CMD") == 0 || getNuanceRequestCommand().compareTo("ZEPPELIN_ASR_CMD") == 0 || getNuanceRequestCommand().compareTo("NVC4_ASR_CMD") == 0) {
			return true;
		}
		return false;
	}
	
	private boolean commandIsDataUpload() {
		if (getNuanceRequestCommand().compareTo("DRAGON_NLU_DATA_UPLOAD_CMD") == 0 || getNuanceRequestCommand().compareTo("ZEPPELIN_DATA_UPLOAD_CMD") == 0 || getNuanceRequestCommand().compareTo("NVC4_DATA_UPLOAD_CMD") == 0) {
			return true;
		}
		return false;
	}
	
	@Override
	protected Dictionary createBaseInfoDict() {
		Dictionary baseInfoDictionary = new PDXDictionary();
		if (requestToSendJson.containsKey("CONNECTION_INFO")) {
			JSONObject connectionInfoObj = (JSONObject) requestToSendJson.get("CONNECTION_INFO");
			Set<String> keySet = connectionInfoObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String currentKey = iterator.next();
				if (currentKey.compareTo("uid") == 0 || currentKey.compareTo("session_id") == 0 || currentKey.compareTo("command") == 0) {
					// These keys are not copied into the base info
				} else {
					Object objectToInsert = connectionInfoObj.get(currentKey);
					if (objectToInsert instanceof String) {
						baseInfoDictionary.addUTF8String(currentKey, (String)objectToInsert);
					}
					if (objectToInsert instanceof Long) {
						baseInfoDictionary.addInteger(currentKey, ((Long)objectToInsert).intValue());
					}
				}
			} /*while (iterator.hasNext()) */
		}
		connectionInfo = new JSONObject();
		connectionInfo.put("CONNECTION_INFO", PdxManipulator.convertNmspDictionaryToJsonObject(baseInfoDictionary));
		LOGGER.info("CONNECTION_INFO: " + NlpsClientUtils.getJsonAsString(connectionInfo, ""));		
		return baseInfoDictionary;
	}
	
	private Dictionary createRequestInfoDict() {
		Dictionary requestInfoDictionary = new PDXDictionary();
		// Text mode passes REQUEST_INFO through almost wholesale. Audio mode instead starts from
		// start=0, end=0 and an empty text, then copies only selected keys. Any other mode sends
		// an empty dictionary.
		if (getMode() == NuanceRequestConstants.MODE_TEXT) {
			requestInfoDictionary = this.createRequestInfoDictModeText();
		}
		else if (getMode() == NuanceRequestConstants.MODE_AUDIO) {
			requestInfoDictionary.addInteger("start", 0);
			requestInfoDictionary.addInteger("end", 0);
			requestInfoDictionary.addUTF8String("text", "");
			Dictionary requestInfoBuiltDictionary = this.createAppServerAudioDict();
			if (requestInfoBuiltDictionary.containsKey("intermediate_response_mode")) {
				requestInfoDictionary.addUTF8String("intermediate_response_mode", requestInfoBuiltDictionary.getUTF8String("intermediate_response_mode"));
			}
			// At most one result format is copied, in the order binary_results,
			// nbest_text_results, nlsml_results; if both binary and nlsml are given, only binary
			// is sent.
			if (requestInfoBuiltDictionary.containsKey("binary_results")) {
				requestInfoDictionary.addInteger("binary_results", requestInfoBuiltDictionary.getInteger("binary_results"));
			}
			else if (requestInfoBuiltDictionary.containsKey("nbest_text_results")) {
				requestInfoDictionary.addInteger("nbest_text_results", requestInfoBuiltDictionary.getInteger("nbest_text_results"));
			}
			else if (requestInfoBuiltDictionary.containsKey("nlsml_results")) {
				requestInfoDictionary.addInteger("nlsml_results", requestInfoBuiltDictionary.getInteger("nlsml_results"));			
			}			
			if (requestInfoBuiltDictionary.containsKey("grammar_list")) {
				requestInfoDictionary.addSequence("grammar_list", requestInfoBuiltDictionary.getSequence("grammar_list"));
			}
			/*
			 * Copy over the appserver data
			 */
			if (requestInfoBuiltDictionary.containsKey("appserver_data")) {
				// Pending get_data actions were already added to this appserver_data inside
				// createAppServerAudioDict, so they travel with it.
				requestInfoDictionary.addDictionary("appserver_data", requestInfoBuiltDictionary.getDictionary("appserver_data"));
			}
		}
		return requestInfoDictionary;
	}
	
	/**
	 * Runs only when the transaction's parameters hold the flattened key CONNECTION_INFO.uid. It
	 * then sets that user name and a fresh random application session id, so each such call starts
	 * a new session. The same object is mutated and returned.
	 */
	public CurrentRequestParameters updateCurrentRequestParameters(CurrentRequestParameters currentRequestParameters) {		
		TestCase.Transaction transaction = currentRequestParameters.getTransaction();
		Map<String, Object> transactionKeyValMap = transaction.getRequestParameters();
		if (transactionKeyValMap.containsKey("CONNECTION_INFO.uid")) {
			User user = currentRequestParameters.getTestCase().getUser();
			user.setUsername((String)transactionKeyValMap.get("CONNECTION_INFO.uid"));
			user.setApplicationSessionId(UUID.randomUUID().toString());
			currentRequestParameters.getTestCase().setUser(user);
		}
		return currentRequestParameters;
	}
	
	/**
	 * Unlike the audio variant, there is no Integer branch here. Values that are not String, Long,
	 * JSONObject or JSONArray (booleans, decimals, nulls) are silently dropped, and only the top
	 * level goes through this loop, with nested values handled by the recursive converters.
	 */
	private Dictionary createRequestInfoDictModeText() {
		Dictionary requestInfoDictionary = new PDXDictionary();
		if (requestToSendJson.containsKey("REQUEST_INFO")) {
			// The message is deleted from requestToSendJson itself, not from a copy, so every
			// later build from the same JSON also lacks it.
			if (getDataClientResponse.size() > 0) {			    
			    requestToSendJson = removeMessage(requestToSendJson); //Removes message on subsequent requests where actions are sent back to client
			}
			JSONObject requestInfoObj = (JSONObject) requestToSendJson.get("REQUEST_INFO");
			Set<String> keySet = requestInfoObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String currentKey = iterator.next();
					Object objectToInsert = requestInfoObj.get(currentKey);
					if (objectToInsert instanceof String) {
						requestInfoDictionary.addUTF8String(currentKey, (String)objectToInsert);
					}
					if (objectToInsert instanceof Long) {
						requestInfoDictionary.addInteger(currentKey, ((Long)objectToInsert).intValue());
					}
					if (objectToInsert instanceof JSONObject) {
						requestInfoDictionary.addDictionary(currentKey, convertRequestedDataFromJsonToDict((JSONObject)objectToInsert));
					}
					if (objectToInsert instanceof JSONArray) {
						requestInfoDictionary.addSequence(currentKey, convertRequestedDataFromJsonToDict((JSONArray)objectToInsert));
					}
			} /*while (iterator.hasNext()) */
		}	
		/*
		 * Add the actions from the get_data result back to the appserver data
		 */
		if (requestInfoDictionary.containsKey("appserver_data")) {
			Dictionary appServerDataDictionary = requestInfoDictionary.getDictionary("appserver_data");
			if (getDataClientResponse.size() > 0) {
			    appServerDataDictionary.addSequence("actions", getDataClientResponse);
			}
		}
		return requestInfoDictionary;
	}
	
	private Dictionary createAppServerAudioDict() {
		Dictionary requestInfoDictionary = new PDXDictionary();
		// Each branch ends with continue, so exactly one conversion applies per value; unmatched
		// types are dropped.
		if (requestToSendJson.containsKey("REQUEST_INFO")) {
			JSONObject requestInfoObj = (JSONObject) requestToSendJson.get("REQUEST_INFO");
			Set<String> keySet = requestInfoObj.keySet();
			Iterator<String> iterator = keySet.iterator();
			while (iterator.hasNext()) {
				String currentKey = iterator.next();
					Object objectToInsert = requestInfoObj.get(currentKey);
					if (objectToInsert instanceof String) {
						requestInfoDictionary.addUTF8String(currentKey, (String)objectToInsert);
						continue;
					}
					if (objectToInsert instanceof Long) {
						requestInfoDictionary.addInteger(currentKey, ((Long)objectToInsert).intValue());
						continue;
					}
					if (objectToInsert instanceof Integer) {
						requestInfoDictionary.addInteger(currentKey, ((Integer)objectToInsert).intValue());
						continue;
					}
					if (objectToInsert instanceof JSONObject) {
						requestInfoDictionary.addDictionary(currentKey, convertRequestedDataFromJsonToDict((JSONObject)objectToInsert));
						continue;
					}
					if (objectToInsert instanceof JSONArray) {
						requestInfoDictionary.addSequence(currentKey, convertRequestedDataFromJsonToDict((JSONArray)objectToInsert));
						continue;
					}
			} /*while (iterator.hasNext()) */
		}
		if (requestInfoDictionary.containsKey("appserver_data")) {
			Dictionary appServerDataDictionary = requestInfoDictionary.getDictionary("appserver_data");
			if (getDataClientResponse.size() > 0) {
			    appServerDataDictionary.addSequence("actions", getDataClientResponse);
			}
		}
		return requestInfoDictionary;
	}
	
    /**
     * Changes the given object in place and returns that same object; missing levels are simply
     * skipped.
     */
    private JSONObject removeMessage(JSONObject jsonObject) {
        if (jsonObject.containsKey("REQUEST_INFO")) {
            JSONObject requestInfoJson = (JSONObject)jsonObject.get("REQUEST_INFO");
            if (requestInfoJson.containsKey("appserver_data")) {
                JSONObject appServerData = (JSONObject)requestInfoJson.get("appserver_data");
                if (appServerData.containsKey("message")) {
                    appServerData.remove("message");
                }
            }
        }
        return jsonObject;
    }
	
	@Override
	protected void processQueryResult() {
		// The order matters: setGetDataResponse must run before the next request is built, because
		// that build reads getDataClientResponse. Every step re-reads getQueryResult
		// independently.
		setJsonResult(PdxManipulator.convertNmspDictionaryToJsonObject(getQueryResult()));
		setGetDataResponse(getQueryResult());
		processBinaryArrayIfPresent(getQueryResult());
		
		
	}
	
	private void setGetDataResponse(Dictionary dictionary) {
		// Resetting to an empty sequence when there is no get_data means fetched actions are sent
		// only on the request that directly follows the get_data reply.
		if (isGetDataServerRequest(dictionary)) {
			getGetDataResponseFromStubDss(dictionary);
		} else {
			getDataClientResponse = new PDXSequence();
		}
	}
	
	/**
	 * Sends the reply payload, wrapped as {"RESPONSE_INFO": payload}, to the stub DSS, expects a
	 * JSON array of objects, and converts each element into a dictionary. A parse error is only
	 * printed and leaves the sequence empty, because parsing fails before any element is added. A
	 * new HTTP client is built per call and closed in finally, where a close failure becomes a
	 * RuntimeException.
	 */
	private void getGetDataResponseFromStubDss(Dictionary serverResponse) {
		getDataClientResponse = new PDXSequence();
		Dictionary payload = getPayloadInAppServerResults(serverResponse);
		
		JSONObject responseInfoJson = new JSONObject();
		responseInfoJson.put("RESPONSE_INFO", PdxManipulator.convertNmspDictionaryToJsonObject(payload));
		

		CloseableHttpClient httpClient = HttpClientBuilder.create().build();
		try {
			String getDataResponseFromStubDss = stubDssInteractions.getDataArray(responseInfoJson, httpClient);
			JSONParser parser = new JSONParser();
			// A reply that parses to something other than an array, or whose elements are not
			// objects, throws ClassCastException, which is not caught here.
			JSONArray ourGetDataResponseJsonArr = (JSONArray) parser.parse(getDataResponseFromStubDss);
		    for (int k = 0; k < ourGetDataResponseJsonArr.size(); k++) {
		        getDataClientResponse.addDictionary(convertRequestedDataFromJsonToDict((JSONObject) ourGetDataResponseJsonArr.get(k)));
		    }
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			try {
				httpClient.close();
			} catch (IOException e) {
				String errorMessage = "Failed to Close httpClient after retrieving get_data array from stub dss";
				LOGGER.error(errorMessage);
				throw new RuntimeException(errorMessage, e);
			}
		}
	}
	
	private boolean isGetDataServerRequest(Dictionary serverResponse) {
		
		// Returns on the first action whose type is exactly get_data; actions without a type key
		// are skipped.
		Sequence actions = getActionsInPayload(serverResponse);
		int actionsSize = actions.size();
		for (int i = 0; i < actionsSize; i ++) {
			Dictionary currentAction = actions.getDictionary(i);
			if (currentAction.containsKey("type")) {
				String currentActionType = currentAction.getUTF8String("type");
				if (currentActionType.compareTo("get_data") == 0) {
					return true;
				}				
			}
		}
		return false;
	}
	
    private Dictionary getAppServerResults(Dictionary serverResponse) {
		// Each missing level yields an empty dictionary with a warning, so callers see zero
		// actions instead of failing on a missing key.
		if (serverResponse.containsKey("appserver_results")) {
			return serverResponse.getDictionary("appserver_results");
		} else {
			LOGGER.warn("Server response does not contain an appserver_results");
			return new PDXDictionary();
		}
	}
    
    private Dictionary getPayloadInAppServerResults (Dictionary serverResponse) {
    	Dictionary appServerResults = getAppServerResults(serverResponse);
    	if (appServerResults.containsKey("payload")) {
			return appServerResults.getDictionary("payload");
		} else {
			LOGGER.warn("Appserver_results does not contain a payload");
			return new PDXDictionary();
		}
    }
    
    private Sequence getActionsInPayload (Dictionary serverResponse) {
    	Dictionary payload = getPayloadInAppServerResults(serverResponse);
		if (payload.containsKey("actions")) {
			int elementType = payload.getType("actions");
			Sequence actions = new PDXSequence();
			// 16 is a PDX sequence, 4 a PDX byte string; any other type gives no actions
			if (elementType == 16) {
				actions = payload.getSequence("actions");
			} else if (elementType == 4) {
				// A byte-string actions value yields an empty sequence whether or not the bytes
				// are empty, since actions already starts empty.
				if (payload.getByteString("actions").length == 0) {
					actions = new PDXSequence();
				}
			}
			return actions;
		} else {
			LOGGER.warn("Payload does not contain actions");
			return new PDXSequence();
		}
    }
	
    /**
     * Recursively converts a JSON object into a PDX dictionary. A JSON null becomes an empty
     * string, whereas booleans and decimals match no branch and are dropped. Example:
     * {"a":null,"b":2,"c":{"d":"x"},"e":true} gives a="", b=2, and c as a nested dictionary with
     * d="x", with no entry for e.
     */
    private Dictionary convertRequestedDataFromJsonToDict(JSONObject requestedDataJson) {
        PDXDictionary requestedDataDictionary = new PDXDictionary();
        Set<String> keySet = requestedDataJson.keySet();
        List<String> dictKeysList = new ArrayList<String>(keySet);
        for (Object currentKeyObj: dictKeysList) {
            String currentKey = currentKeyObj.toString();
            Object objectToInsert = requestedDataJson.get(currentKeyObj);
            if (objectToInsert == null) {
                requestedDataDictionary.addUTF8String(currentKey, "");
                continue;
            }
            if (objectToInsert instanceof String) {
                requestedDataDictionary.addUTF8String(currentKey, (String)objectToInsert);
            }
            if (objectToInsert instanceof Long) {
                requestedDataDictionary.addInteger(currentKey, ((Long)objectToInsert).intValue());
            }
            if (objectToInsert instanceof Integer) {
                requestedDataDictionary.addInteger(currentKey, ((Integer)objectToInsert).intValue());
            }
            if (objectToInsert instanceof JSONObject) {
                JSONObject currentJsonObject = (JSONObject) objectToInsert;
                requestedDataDictionary.addDictionary(currentKey, convertRequestedDataFromJsonToDict(currentJsonObject));
            }
            if (objectToInsert instanceof JSONArray) {
                JSONArray currentJsonArray = (JSONArray) objectToInsert;
                requestedDataDictionary.addSequence(currentKey, convertRequestedDataFromJsonToDict(currentJsonArray));
            }
        }
        return requestedDataDictionary;
    }
    
    /**
     * Array counterpart of the object converter. Unmatched elements, including nulls, are skipped
     * rather than replaced, so the sequence can be shorter than the array and later indices shift.
     * Example: ["a",true,3] becomes the sequence "a",3.
     */
    private Sequence convertRequestedDataFromJsonToDict(JSONArray requestedDataJson) {
        PDXSequence requestedDataSeq = new PDXSequence();
        for (int i = 0; i < requestedDataJson.size(); i++) {
            Object objectToInsert = requestedDataJson.get(i);
            if (objectToInsert instanceof String) {
                requestedDataSeq.addUTF8String((String)objectToInsert);
            }
            if (objectToInsert instanceof Long) {
                requestedDataSeq.addInteger(((Long)objectToInsert).intValue());
            }
            if (objectToInsert instanceof Integer) {
                requestedDataSeq.addInteger(((Integer)objectToInsert).intValue());
            }
            if (objectToInsert instanceof JSONObject) {
                requestedDataSeq.addDictionary(convertRequestedDataFromJsonToDict((JSONObject)objectToInsert));
            }
            if (objectToInsert instanceof JSONArray) {
                requestedDataSeq.addSequence(convertRequestedDataFromJsonToDict((JSONArray)objectToInsert));
            }
        }
        return requestedDataSeq;
    }
	
	private void processBinaryArrayIfPresent(Dictionary dictionary) {
		// Always sets a parsed binary result, falling back to an empty JSON object, so a stale
		// decode from an earlier reply is never left behind.
		if (this.isBinaryResult(dictionary)) {
			byte[] binaryArray = this.getBinaryArray(dictionary);
			setParsedBinaryResult(this.processBinaryArray(binaryArray));
		} else {
			setParsedBinaryResult(new JSONObject());
		}		
	}
	
	private boolean isBinaryResult (Dictionary dictionary) {
		// Stops at the first conversation action that carries a binary key.
		Sequence actions = getActionsInPayload(dictionary);
		int actionsSize = actions.size();
		for (int i = 0; i < actionsSize; i ++) {
			Dictionary currentAction = actions.getDictionary(i);
			if (currentAction.containsKey("type")) {
				String currentActionType = currentAction.getUTF8String("type");
				if (currentActionType.compareTo("conversation") == 0 && currentAction.containsKey("binary")) {
					return true;
				}				
			}
		}
		return false;
	}
	
	private byte[] getBinaryArray (Dictionary dictionary) {
		Sequence actions = getActionsInPayload(dictionary);
		int actionsSize = actions.size();
		byte[] array = null;
		// Scans every action, so if several conversation actions carry binary data, the last one's
		// bytes are returned. It returns null only when none match, which
		// processBinaryArrayIfPresent avoids by checking isBinaryResult first.
		for (int i = 0; i < actionsSize; i ++) {
			Dictionary currentAction = actions.getDictionary(i);
			if (currentAction.containsKey("type")) {
				String currentActionType = currentAction.getUTF8String("type");
				if (currentActionType.compareTo("conversation") == 0 && currentAction.containsKey("binary")) {
					array = currentAction.getByteString("binary");
				}				
			}
		}
		return array;
	}
	
	/**
	 * Rebuilds each sentence from its tokens, honoring their no-space-before and no-space-after
	 * directives. Spaces inside a token are swapped for a placeholder while joining, so trimming
	 * trailing spaces can only remove separator spaces; the placeholder is turned back into spaces
	 * afterwards. Sentences whose text already appeared are skipped, keeping the first occurrence.
	 * Only the transcriptions list is put into the returned object.
	 */
	private JSONObject processBinaryArray(byte[] binaryArray) {
		
		DictationResult dictationResults = DictationResultFactory.createDictationResult(binaryArray);

		List<String> transcriptions = new ArrayList<String>();
		List<Object> confidences = new ArrayList<Object>();
		List<Object> words = new ArrayList<Object>();
		
		JSONObject binaryResult = new JSONObject();
		
		String SPACE_PLACE_HOLDER = "\0|SPACE_PLACE_HOLDER|\0";
		
		for (int i=0; i<dictationResults.size(); i++) {
			Sentence sentence = dictationResults.sentenceAt(i);
			
			List<Token> interpretationWords = getWordsFromDictationResultSentence(sentence);
			List<Object> wordsInfoList = new ArrayList<Object>();
			String sentenceStr = "";
			
			for (Token wordElement : interpretationWords) {
				// A token with both directives first strips one trailing separator, then appends
				// no space of its own, gluing it to both neighbours. Example: tokens "e", "-"
				// (both directives) and "mail" build "e ", then "e-", then "e-mail ", and the
				// final trim gives "e-mail".
				if (wordElement.hasNoSpaceAfterDirective() && wordElement.hasNoSpaceBeforeDirective()){ 
					if (sentenceStr.length() > 0 && sentenceStr.charAt(sentenceStr.length() - 1) == ' ') {
						sentenceStr = sentenceStr.substring(0, sentenceStr.length() - 1);
					}
					
					String word = wordElement.toString();
					sentenceStr += word.replace(" ", SPACE_PLACE_HOLDER);
					
					
				} else if (wordElement.hasNoSpaceAfterDirective()) {
					
					String word = wordElement.toString();
					sentenceStr += word.replace(" ", SPACE_PLACE_HOLDER);
					
				} else if (wordElement.hasNoSpaceBeforeDirective()) {
					if (sentenceStr.length() > 0 && sentenceStr.charAt(sentenceStr.length() - 1) == ' ') {
						sentenceStr = sentenceStr.substring(0, sentenceStr.length() - 1);
					}
					
					String word = wordElement.toString();
					sentenceStr += word.replace(" ", SPACE_PLACE_HOLDER) + " ";
					
					
				} else {
					
					String word = wordElement.toString();
					sentenceStr += word.replace(" ", SPACE_PLACE_HOLDER) + " ";
					
				}
				System.out.println(wordElement + "\t" + wordElement.getConfidenceScore());
			}
			
			// Removes at most one trailing separator; an empty sentence stays empty and is still
			// recorded once as "".
			if (sentenceStr.length() > 0 && sentenceStr.charAt(sentenceStr.length() - 1) == ' ') {
				sentenceStr = sentenceStr.substring(0, sentenceStr.length() - 1);
			}
			
			sentenceStr = sentenceStr.replace(SPACE_PLACE_HOLDER, " ");
			
			if (!transcriptions.contains(sentenceStr)) {
				transcriptions.add(sentenceStr);
				System.out.println(sentenceStr);
				// Casting to int truncates the confidence score, so 87.9 becomes 87.
				confidences.add((int)sentence.getConfidenceScore());
				words.add(wordsInfoList);
			}
		}
		
		JSONArray transcriptionJsonArr = new JSONArray();
		for (String transcription: transcriptions) {
			transcriptionJsonArr.add(transcription);
		}
		
		
		binaryResult.put("transcriptions", transcriptionJsonArr);
		
		
		return binaryResult;
	}
	
	/**
	 * Copies the sentence's tokens into a list in index order, giving a list of the same size as
	 * the sentence.
	 */
	protected static List<Token> getWordsFromDictationResultSentence(Sentence sentence) {
		List<Token> tokens = new ArrayList<Token>();
        for (int i=0; i < sentence.size(); i++) {
          tokens.add(sentence.tokenAt(i));
        }
		
		return tokens;
	}

	public ZeppelinRequestBuilder getZeppelinMessageBuilder() {
		return zeppelinMessageBuilder;
	}

	public ZeppelinRequestParameters getZeppelinRequestParameters() {
		return zeppelinRequestParameters;
	}

	public void setZeppelinRequestParameters(ZeppelinRequestParameters zeppelinRequestParameters) {
		this.zeppelinRequestParameters = zeppelinRequestParameters;
	}

	public StubDssInteractions getStubDssInteractions() {
		return stubDssInteractions;
	}

	public void setStubDssInteractions(StubDssInteractions stubDssInteractions) {
		this.stubDssInteractions = stubDssInteractions;
	}

	public JSONObject getRequestToSendJson() {
		return requestToSendJson;
	}

	public void setRequestToSendJson(JSONObject requestToSendJson) {
		this.requestToSendJson = requestToSendJson;
	}

	public Sequence getGetDataClientResponse() {
		return getDataClientResponse;
	}

	public void setGetDataClientResponse(Sequence getDataClientResponse) {
		this.getDataClientResponse = getDataClientResponse;
	}

	public DataToUpload getDataToUpload() {
		return dataToUpload;
	}

	public void setDataToUpload(DataToUpload dataToUpload) {
		this.dataToUpload = dataToUpload;
	}
	
    /**
     * True only when the last processed reply contained a get_data action and the stub DSS
     * returned at least one action for it.
     */
    public boolean shouldRespondToGetData() {
        if (getDataClientResponse.size() > 0) {
            return true;
        }
        return false;
    }

	public JSONObject getRequestInfo() {
		return requestInfo;
	}

	public JSONObject getConnectionInfo() {
		return connectionInfo;
	}

	public JSONArray getDataBlocks() {
		return dataBlocks;
	}

	public JSONObject getUploadDone() {
		return uploadDone;
	}
}
