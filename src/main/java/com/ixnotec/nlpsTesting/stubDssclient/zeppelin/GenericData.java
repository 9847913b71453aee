/*
 * Base type whose subclasses each turn their fields into a JSON object.
 */
package com.ixnotec.nlpsTesting.stubDssclient.zeppelin;

import org.json.simple.JSONObject;

public abstract class GenericData {

	protected GenericData() {}
	
	@SuppressWarnings( "unchecked" )
	public abstract JSONObject getJson();
	
}
