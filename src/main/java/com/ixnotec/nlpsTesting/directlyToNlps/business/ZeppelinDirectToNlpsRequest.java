/*
 * Builds a request from ZeppelinRequestParameters through ZeppelinRequestBuilder and posts it to
 * the NLU server URI from the inherited getNlps(). It parses the reply as a JSON object and looks
 * in RESPONSE_INFO.actions for an action of type get_data. If one is found, it asks
 * StubDssInteractions for a data array over its own short-lived HTTP client and keeps the objects;
 * otherwise the kept array is reset to empty. Callers call sendToNlps first and then read
 * shouldRespondToGetData or getGetDataClientResponse, which reflect only the latest send.
 */
package com.ixnotec.nlpsTesting.directlyToNlps.business;

import com.ixnotec.nlpsTesting.nlpsClients.common.CommonOperations;
import com.ixnotec.nlpsTesting.nlpsClients.common.NlpsClientUtils;
import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestBuilder;
import com.ixnotec.nlpsTesting.nlpsClients.common.ZeppelinRequestParameters;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssInteractions;

import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ZeppelinDirectToNlpsRequest extends NlpsRequest {

    private static final Log LOGGER = LogFactory.getLog(ZeppelinDirectToNlpsRequest.class);

    /**
     * Replaced by each send whose reply parses, so it does not carry objects over from an earlier
     * send.
     */
    private JSONArray getDataClientResponse;
    private ZeppelinRequestParameters zeppelinRequestParameters;
    private StubDssInteractions stubDssInteractions;
    /**
     * Called afresh each time a request body is needed, so changed parameters show up in the next
     * build.
     */
    private ZeppelinRequestBuilder zeppelinRequestBuilder = new ZeppelinRequestBuilder();


    public ZeppelinDirectToNlpsRequest(StubDssInteractions stubDssInteractions, ZeppelinRequestParameters zeppelinRequestParameters) {
        // Starting empty makes shouldRespondToGetData return false before the first send.
        this.getDataClientResponse = new JSONArray();
        this.stubDssInteractions = stubDssInteractions;
        this.zeppelinRequestParameters = zeppelinRequestParameters;
    }

    private JSONObject buildNlpsRequest() {
        return zeppelinRequestBuilder.build(zeppelinRequestParameters);
    }

    public JSONObject toJson() {
        return buildNlpsRequest();
    }


    public JSONObject sendToNlps(HttpClient httpClient) {
        HttpPost httpPost = new HttpPost(getNlps().getNluwServerUri());
        String responseAsStr = "{}";
        JSONObject nlpsRequestToSend = buildNlpsRequest();
        try {
            // UTF-8 is given explicitly so non-ASCII text in the request is encoded as UTF-8.
            StringEntity stringEntity = new StringEntity(nlpsRequestToSend.toJSONString(), "UTF-8");
            httpPost.setEntity(stringEntity);
            httpPost.addHeader("Content-Type", "application/nlsml+xml");
            LOGGER.info("Sending to nlps  " + getNlps().getNluwServerUri() + " for  " + getUserId() + "; Request: " + NlpsClientUtils.getJsonAsString(nlpsRequestToSend, ""));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();

            // On any non-200 status responseAsStr stays "{}", which parses to an empty object and
            // so leads to no get_data lookup.
            if (statusCode != HttpStatus.SC_OK) {
                System.err.println("Method failed: " + httpResponse.getStatusLine());
                LOGGER.error("Method failed: " + httpResponse.getStatusLine());

            } else {
                HttpEntity responseEntity = httpResponse.getEntity();
                responseAsStr = CommonOperations.readResponseEntityIntoString(responseEntity);

            }

        } catch (IOException e) {
            LOGGER.error("An error occured while sending request" + nlpsRequestToSend.toJSONString() + " to and/or getting response back from stub dss", e);
            throw new RuntimeException("An error occured while sending request" + nlpsRequestToSend.toJSONString() + " to and/or getting response back from stub dss: " + e.getMessage());
        } finally {
            // Runs on every path, handing the connection back before the reply is parsed.
            httpPost.releaseConnection();
        }

        // Runs after the finally block, so a parse failure here is thrown once the connection has
        // been released.
        JSONObject nlpsResponse = convertResponseToJson(responseAsStr);

        LOGGER.info("Response from nlps  " + getNlps().getNluwServerUri() + " for  " + getUserId() + ": " + NlpsClientUtils.getJsonAsString(nlpsResponse, ""));

        // Must follow parsing, since it reads the parsed reply to decide whether to query the stub
        // DSS, and it overwrites the kept array either way.
        setGetDataResponse(nlpsResponse);

        return nlpsResponse;

    }

    private void setGetDataResponse(JSONObject nlpsResponse) {
        if (isGetDataServerRequest(nlpsResponse)) {
            getGetDataResponseFromStubDss(nlpsResponse);
        } else {
            this.getDataClientResponse = new JSONArray();
        }

    }

    /**
     * Uses a client created and closed here, apart from the one passed to sendToNlps. The array is
     * cleared first, so if the stub's reply fails to parse, the ParseException is printed and the
     * result stays empty.
     */
    private void getGetDataResponseFromStubDss(JSONObject nlpsResponse) {
        this.getDataClientResponse = new JSONArray();
        CloseableHttpClient httpClient = HttpClientBuilder.create().build();

        try {
            String getDataResponseFromStubDss = stubDssInteractions.getDataArray(nlpsResponse, httpClient);
            JSONParser parser = new JSONParser();
            JSONArray ourGetDataResponseJsonArr = (JSONArray) parser.parse(getDataResponseFromStubDss);
            // Each element is cast to JSONObject; an element that is not an object throws
            // ClassCastException, leaving the elements copied so far.
            for (int k = 0; k < ourGetDataResponseJsonArr.size(); k++) {
                this.getDataClientResponse.add((JSONObject) ourGetDataResponseJsonArr.get(k));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        } finally {
            try {
                httpClient.close();
            } catch (IOException e) {
                String errorMessage = "Failed to Close httpClient after retrieving getData array from stub dss";
                LOGGER.error(errorMessage);
                // A failure to close is rethrown unchecked, with the IOException as its cause.
                throw new RuntimeException(errorMessage, e);
            }
        }

    }

    /**
     * Any failure, including a reply whose top level is not an object (a ClassCastException),
     * becomes a RuntimeException with a fixed message.
     */
    private JSONObject convertResponseToJson(String response) {

        JSONParser jsonParser = new JSONParser();
        try {
            return (JSONObject) jsonParser.parse(response);
        } catch (Exception e) {
            throw new RuntimeException("couldn't convert nlps response to json");
        }
    }


    /**
     * Returns true at the first action whose type is exactly get_data, checked case-sensitively by
     * compareTo equal to 0, and skips actions with no type key. Example: actions
     * [{type:say},{type:get_data}] return true on the second element. A missing RESPONSE_INFO or
     * actions list gives an empty array and so false.
     */
    private boolean isGetDataServerRequest(JSONObject serverResponse) {
        JSONArray actions = getActionsInResponseInfo(serverResponse);

        int actionsSize = actions.size();
        for (int i = 0; i < actionsSize; i++) {
            JSONObject currentAction = (JSONObject) actions.get(i);
            if (currentAction.containsKey("type")) {
                String currentActionType = (String) currentAction.get("type");
                if (currentActionType.compareTo("get_data") == 0) {
                    return true;
                }
            }

        }

        return false;

    }


    /**
     * Falls back to an empty object with a warning, so callers need no null check.
     */
    private JSONObject getResponseInfo(JSONObject serverResponse) {
        if (serverResponse.containsKey("RESPONSE_INFO")) {
            return (JSONObject) serverResponse.get("RESPONSE_INFO");
        } else {
            LOGGER.warn("Server response does not contain RESPONSE_INFO");
            return new JSONObject();
        }

    }


    /**
     * For a reply of {}, two warnings are logged: one from getResponseInfo and one here for the
     * missing actions.
     */
    private JSONArray getActionsInResponseInfo(JSONObject serverResponse) {
        JSONObject responseInfo = getResponseInfo(serverResponse);
        if (responseInfo.containsKey("actions")) {
            return (JSONArray) responseInfo.get("actions");

        } else {
            LOGGER.warn("RESPONSE_INFO does not contain actions");
            return new JSONArray();
        }

    }

    /**
     * Rebuilds the request, so it shows what the next send would post.
     */
    public String toString() {
        return this.buildNlpsRequest().toJSONString();
    }

    public JSONArray getGetDataClientResponse() {
        return this.getDataClientResponse;
    }

    public void setGetDataClientResponse(JSONArray getDataClientResponse) {
        this.getDataClientResponse = getDataClientResponse;
    }

    public StubDssInteractions getStubDssInteractions() {
        return stubDssInteractions;
    }

    public void setStubDssInteractions(StubDssInteractions stubDssInteractions) {
        this.stubDssInteractions = stubDssInteractions;
    }

    public ZeppelinRequestParameters getZeppelinRequestParameters() {
        return zeppelinRequestParameters;
    }

    public void setZeppelinRequestParameters(ZeppelinRequestParameters zeppelinRequestParameters) {
        this.zeppelinRequestParameters = zeppelinRequestParameters;
    }

    /**
     * True only when the last get_data lookup stored at least one object.
     */
    public boolean shouldRespondToGetData() {
        return getDataClientResponse.size() > 0;
    }

}
