/*
 * Derives a server URI from a base URI at construction by appending "/nluw/server" to the base
 * path. It keeps the scheme, host and port and drops user info, query and fragment. The setter can
 * later overwrite the result.
 */
package com.ixnotec.nlpsTesting.directlyToNlps.business;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Nlps {

    private static final Log LOGGER = LogFactory.getLog(Nlps.class);
    private URI nlpsBaseUri;
    private URI nluwServerUri;

    public Nlps(URI nlpsBaseUri) {
        this.nlpsBaseUri = nlpsBaseUri;
        setNluwServerUri();
    }

    private void setNluwServerUri() {
        try {
            nluwServerUri = new URI(nlpsBaseUri.getScheme(), null, nlpsBaseUri.getHost(),
                    nlpsBaseUri.getPort(), nlpsBaseUri.getPath() + "/nluw/server", null, null);
        } catch (URISyntaxException e) {
            LOGGER.error("A problem occured when we were setting the nlps server Uri", e);
            // Rethrown unchecked so that construction fails instead of leaving the URI null.
            throw new RuntimeException("A problem occured when we were setting the nlps server Uri", e);
        }
    }

    public URI getNluwServerUri() {
        return nluwServerUri;
    }

    public void setNluwServerUri(URI nluwServerUri) {
        this.nluwServerUri = nluwServerUri;
    }

}
