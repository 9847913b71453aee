/*
 * Turns the templates document into a map from template name to that template's JSON text, so each
 * template can be handled as a plain string looked up by its name.
 */
package com.ixnotec.nlpsTesting.nlpsClients.common;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Reads the request templates: one JSON object whose keys are the template names
 * and whose values are the templates, e.g. {"default_template": {"CONNECTION_INFO": {...}, ...}}
 */
public class TemplatesHandler {

	private static final Log LOGGER = LogFactory.getLog(TemplatesHandler.class);

	public static Map<String, String> getTemplates(String content) {
		Map<String, String> templates = new HashMap<String, String>();
		// Null, empty or whitespace-only content gives an empty, modifiable map instead of an
		// error.
		if (content == null || content.trim().isEmpty()) {
			return templates;
		}
		try {
			JSONObject templatesJson = (JSONObject) new JSONParser().parse(content);
			for (Object name : templatesJson.keySet()) {
				// Each value must itself be a JSON object and is written back out as JSON text;
				// any other value type throws ClassCastException, which is caught below.
				templates.put((String) name, ((JSONObject) templatesJson.get(name)).toJSONString());
			}
		} catch (ParseException | ClassCastException e) {
			LOGGER.error("Could not parse the request templates", e);
			// Malformed text and wrongly shaped values both end here: logged, then rethrown
			// unchecked with the cause kept.
			throw new RuntimeException("Could not parse the request templates: " + e.getMessage(), e);
		}
		return templates;
	}
}
