/*
 * Abstract request holding a user id, a JSON request template and the Nlps target, all set through
 * setters, for subclasses implementing sendToNlps.
 */
package com.ixnotec.nlpsTesting.directlyToNlps.business;

import org.apache.http.client.HttpClient;
import org.json.simple.JSONObject;

public abstract class NlpsRequest {

    private String userId;
    private JSONObject requestTemplate;
    private Nlps nlps;

    /**
     * Implementations send with the caller's client and return a JSON reply. Nothing here
     * initialises the fields, so set them beforehand.
     */
    public abstract JSONObject sendToNlps(HttpClient httpClient);

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Nlps getNlps() {
        return nlps;
    }

    public void setNlps(Nlps nlps) {
        this.nlps = nlps;
    }

    public JSONObject getRequestTemplate() {
        return requestTemplate;
    }

    public void setRequestTemplate(JSONObject requestTemplate) {
        this.requestTemplate = requestTemplate;
    }
}
