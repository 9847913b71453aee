/*
 * Holds the settings and results of one request to an NMAS resource, as an abstract base whose
 * subclasses supply the text parameters, the base-info dictionary and the handling of the result.
 * Every field is a plain get/set property with no checks, so each stays null (or 0 for mode) until
 * set. Subclasses implement processQueryResult() to turn the stored queryResult into the two JSON
 * fields, so setQueryResult() has to be called before it.
 */
package com.ixnotec.nlpsTesting.nvc.business;

import com.ixnotec.nmsp.client.sdk.components.resource.nmas.AudioParam;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Dictionary;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.NMASResource;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.Parameter;
import com.ixnotec.nmsp.client.sdk.components.resource.nmas.QueryResult;

import java.util.ArrayList;

import org.json.simple.JSONObject;

public abstract class NuanceRequest {

	//Nuance related attribute
	private String userId;                      // to be supplied by client
	private String nuanceRequestCommand;
	private NMASResource nmasResource;
	/**
	 * Stored as given; no range or meaning is enforced here.
	 */
	private int mode;

	//queryResult is set by the gateway client; jsonResult and parsedBinaryResults are filled in processQueryResult()
	private QueryResult queryResult;
	private JSONObject jsonResult;
	//client classes should parse binary results and set them in this JSONObject member variable in their processQueryResult
	private JSONObject parsedBinaryResults;

	private ArrayList<Parameter> queryTextParameterAl;
	private AudioParam queryAudioParameter;
	

	/**
	 * Works from getQueryResult(), so a null result reaches the subclass unchanged if no result
	 * was set.
	 */
	abstract protected void processQueryResult();
	/**
	 * Declared abstract, so each subclass decides which text parameters the request sends.
	 */
	abstract protected ArrayList<Parameter> getQueryTextParameterAl();
	/**
	 * Each subclass builds its own Dictionary; this class neither calls it nor caches what it
	 * returns.
	 */
	protected abstract Dictionary createBaseInfoDict();

	/* Getters and Setters */
	public void setQueryTextParameterAl(ArrayList<Parameter> queryTextParameterAl) {
		this.queryTextParameterAl = queryTextParameterAl;
	}

	public String getUserId(){
		return userId;
	}
	public void setUserId(String userId){
		this.userId = userId;
	}

	public int getMode() {
		return mode;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getNuanceRequestCommand() {
		return nuanceRequestCommand;
	}
	public void setNuanceRequestCommand(String nuanceRequestCommand){
		this.nuanceRequestCommand = nuanceRequestCommand;
	}

	public AudioParam getQueryAudioParameter() {
		return queryAudioParameter;
	}
	public void setQueryAudioParameter(AudioParam queryAudioParameter) {
		this.queryAudioParameter = queryAudioParameter;
	}

	public NMASResource getNmasResource(){
		return nmasResource;
	}
	public void setNmasResource(NMASResource nmasResource){
		this.nmasResource = nmasResource;
	}

	public QueryResult getQueryResult(){
		return queryResult;
	}
	public void setQueryResult(QueryResult queryResult){
		this.queryResult = queryResult;
	}

	public JSONObject getJsonResult() {
		return jsonResult;
	}
	public void setJsonResult(JSONObject jsonResult) {
		this.jsonResult = jsonResult;
	}

	public JSONObject getParsedBinaryResult(){
		return parsedBinaryResults;
	}
	public void setParsedBinaryResult(JSONObject binaryResult){
		this.parsedBinaryResults = binaryResult;
	}

}
