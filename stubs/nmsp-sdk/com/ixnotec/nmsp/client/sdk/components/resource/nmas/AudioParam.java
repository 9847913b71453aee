// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.nmas;

import com.ixnotec.nmsp.client.sdk.components.general.NMSPAudioSink;

public interface AudioParam extends Parameter, NMSPAudioSink {
}
