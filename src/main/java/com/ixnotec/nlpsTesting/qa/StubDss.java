/*
 * Uploads a stored data string to a stub DSS over HTTP. The constructor builds an http URI from
 * host and port, wraps it with the user id in StubDssInteractions, and gives that to a
 * StubDssDataBuilder. upload then passes whatever setDataToUpload stored to the builder, so set
 * the data first.
 */
package com.ixnotec.nlpsTesting.qa;

import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssDataBuilder;
import com.ixnotec.nlpsTesting.stubDssclient.zeppelin.StubDssInteractions;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StubDss implements IStubDss {

	/**
	 * Null until setDataToUpload is called; upload passes it on as is.
	 */
	private String dataToUpload;

    private StubDssInteractions stubDssInteractions;

    private StubDssDataBuilder stubDssDataBuilder;


    private static final Log LOGGER = LogFactory.getLog(StubDss.class);

    public StubDss(String userId, String stubDssDomain, int stubDssPort) {
        this.stubDssInteractions = generateStubDssInteractions(stubDssDomain, stubDssPort, userId);
        this.stubDssDataBuilder = new StubDssDataBuilder(stubDssInteractions);
    }

    @Override
    public String upload() {
        return stubDssDataBuilder.buildAndUploadToStubdss(dataToUpload);
    }

	public String getDataToUpload() {
		return dataToUpload;
	}

	public void setDataToUpload(String dataToUpload) {
		this.dataToUpload = dataToUpload;
	}

    private StubDssInteractions generateStubDssInteractions(String stubDssHost, int stubDssPort, String userId) {
        StubDssInteractions stubDssInteractions = null;
        try {
            URI stubDssUri = new URI("http", null, stubDssHost, stubDssPort, null, null, null);
            stubDssInteractions = new StubDssInteractions(stubDssUri, userId);

        } catch (URISyntaxException e) {
            LOGGER.error("There was a problem setting the stub dss uri");
            // Rethrown unchecked so construction fails instead of leaving the interactions null.
            throw new RuntimeException("There was a problem setting the stub dss uri");
        }
        return stubDssInteractions;
    }

}
