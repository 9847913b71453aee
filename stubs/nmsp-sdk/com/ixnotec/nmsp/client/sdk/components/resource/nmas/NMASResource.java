// Stand-in for the NMSP client SDK (which cannot be had): only the members NTC calls.
package com.ixnotec.nmsp.client.sdk.components.resource.nmas;

import com.ixnotec.nmsp.client.sdk.components.resource.common.Resource;

public interface NMASResource extends Resource {
    Command createCommand(PDXCommandListener listener, String commandName, String appVersion, String language,
                          String carrier, String phoneModel, Dictionary baseInfo, long timeout);

    Parameter createPDXDictParam(String name, Dictionary dictionary);

    Parameter createPDXSeqStartParam(String name, Dictionary dictionary);

    Parameter createPDXSeqChunkParam(String name, Dictionary dictionary);

    Parameter createPDXSeqEndParam(String name, Dictionary dictionary);

    AudioParam createPDXAudioParam(String name);
}
