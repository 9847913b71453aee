/*
 * Builds a JSON request by parsing the parameters' template and passing it, with the parameter
 * map, to CommonOperations.updateClientMessage.
 */
package com.ixnotec.nlpsTesting.nlpsClients.common;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ZeppelinRequestBuilder
{
    private static final Log LOGGER = LogFactory.getLog(ZeppelinRequestBuilder.class);

    public JSONObject build(ZeppelinRequestParameters zeppelinRequestParameters)
    {
        // Runs before getAllParameters, so whatever it sets is in the map read next.
        zeppelinRequestParameters.generateDefaultMap();
        Map<String, Object> transactionKeyValMap = zeppelinRequestParameters.getAllParameters();
        JSONParser jsonParser = new JSONParser();
        try
        {
            JSONObject clientMessage = (JSONObject) jsonParser.parse(zeppelinRequestParameters.getZeppelinRequestTemplate());
            return CommonOperations.updateClientMessage(clientMessage, transactionKeyValMap);
        }
        catch(ParseException e)
        {
            LOGGER.error("Could not parse template", e);
            // The ParseException is only logged; the RuntimeException thrown here does not carry
            // it as a cause.
            throw new RuntimeException("could not parse template");
        }
    }
}
