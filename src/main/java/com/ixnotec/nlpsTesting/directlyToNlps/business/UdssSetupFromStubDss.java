/*
 * Posts a JSON body to a per-user UDSS endpoint whose ecUri points at a stub DSS grammar resource,
 * and returns the reply as a string. That stub URI is built only from the stub base's scheme, host
 * and port plus the username. Both URIs are recomputed on each getter call from the current
 * fields. sendToUdssSetup reads udssSetupUri in its logs only after getUdssSetupUri has refreshed
 * it. Non-200 replies give "{}", and I/O errors are rethrown unchecked.
 */
package com.ixnotec.nlpsTesting.directlyToNlps.business;

import com.ixnotec.nlpsTesting.nlpsClients.common.CommonOperations;
import com.ixnotec.nlpsTesting.nlpsClients.common.NlpsClientUtils;
import com.ixnotec.nlpsTesting.nlpsClients.common.User;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.simple.JSONObject;

public class UdssSetupFromStubDss {

    private static final Log LOGGER = LogFactory.getLog(UdssSetupFromStubDss.class);
    /**
     * Holds the last value built by setEcUri.
     */
    private URI fakeEcUri;
    private URI fakeEcBaseUri;
    private URI udssSetupBaseUri;
    private URI udssSetupUri;
    private User user;

    /**
     * Only stores values; the user must be non-null before any getter or send, since both URI
     * builders call getUsername.
     */
    public UdssSetupFromStubDss(URI ecBaseUri, URI udssSetupBaseUri, User user) {
        this.fakeEcBaseUri = ecBaseUri;
        this.udssSetupBaseUri = udssSetupBaseUri;
        this.user = user;
    }

    private void setUdssSetupUri() {
        try {
            udssSetupUri = new URI(udssSetupBaseUri.getScheme(), null, udssSetupBaseUri.getHost(),
                    udssSetupBaseUri.getPort(), udssSetupBaseUri.getPath() + "/rest/DSS/users/" + user.getUsername(), null, null);
        } catch (URISyntaxException e) {
            LOGGER.error("A problem occured when we were setting the Udss Setup Uri", e);
            // The URISyntaxException is kept as the cause so callers can inspect it.
            throw new RuntimeException("A problem occured when we were setting the  Udss Setup Uri", e);
        }
    }

    private void setEcUri() {
        try {
            fakeEcUri = new URI(fakeEcBaseUri.getScheme(), null, fakeEcBaseUri.getHost(),
                    fakeEcBaseUri.getPort(), "/rest/users/" + user.getUsername() + "/grxml/ecNew", null, null);
        } catch (URISyntaxException e) {
            LOGGER.error("A problem occured when we were setting the EC Uri", e);
            throw new RuntimeException("A problem occured when we were setting the  EC Uri", e);
        }
    }

    public String sendToUdssSetup(HttpClient httpClient) {
        // This call must come before the log line below, which prints the udssSetupUri field that
        // getUdssSetupUri refreshes.
        HttpPost httpPost = new HttpPost(getUdssSetupUri());
        String responseAsStr = "{}";
        JSONObject udssRequestToSend = buildUdssSetupRequest();
        try {
            StringEntity stringEntity = new StringEntity(udssRequestToSend.toJSONString());
            httpPost.setEntity(stringEntity);
            httpPost.addHeader("Content-Type", "application/json");

            // Tags the log so this request can be told apart from one that carries a real EC URI.
            LOGGER.info("FAKE EC:");
            LOGGER.info("Sending to udss  " + udssSetupUri + " for  " + user.getUsername() + "; Request: " + NlpsClientUtils.getJsonAsString(udssRequestToSend, ""));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                System.err.println("Method failed: " + httpResponse.getStatusLine());
                LOGGER.error("Method failed: " + httpResponse.getStatusLine());
            } else {
                HttpEntity responseEntity = httpResponse.getEntity();
                responseAsStr = CommonOperations.readResponseEntityIntoString(responseEntity);
            }
        } catch (IOException e) {
            LOGGER.error("An error occured while sending request" + udssRequestToSend.toJSONString() + " to and/or getting response back from Udss", e);
            throw new RuntimeException("An error occured while sending request" + udssRequestToSend.toJSONString() + " to and/or getting response back from Udss: " + e.getMessage());
        } finally {
            // Runs whether the call succeeds or throws, handing the connection back to the client.
            httpPost.releaseConnection();
        }

        LOGGER.info("Response from udss  " + udssSetupUri + " for  " + user.getUsername() + ": " + responseAsStr);
        return responseAsStr;

    }

    private JSONObject buildUdssSetupRequest() {
        JSONObject udssSetupRequest = new JSONObject();
        // The body carries only ecUri, rebuilt here from the current base and user.
        udssSetupRequest.put("ecUri", getEcUri() + "");
        return udssSetupRequest;

    }

    /**
     * Rebuilds before returning, so setEcBaseUri and setUser take effect on the next call.
     */
    public URI getEcUri() {
        setEcUri();
        return fakeEcUri;
    }

    public URI getEcBaseUri() {
        return fakeEcBaseUri;
    }

    public void setEcBaseUri(URI ecBaseUri) {
        this.fakeEcBaseUri = ecBaseUri;
    }

    public URI getUdssSetupUri() {
        setUdssSetupUri();
        return udssSetupUri;
    }

    public URI getUdssSetupBaseUri() {
        return udssSetupBaseUri;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

}
