/*
 * Returns a FixedSizeAudioChopper whose frame byte size matches the codec, with every frame set to
 * 20 ms. Codecs not listed get null, so callers must check the result before chopping.
 */
package com.ixnotec.nlpsTesting.nvc.business.utils;

import com.ixnotec.nmsp.client.sdk.common.defines.NMSPDefines.Codec;

//factory class for FixedSizeAudioChopper
public class AudioChopperFactory {
	public static FixedSizeAudioChopper getAudioChopper(Codec codec, byte[] audio){
		//default: each frame length is 20 ms
		if(codec ==Codec.PCM_16_8K){
			// 16-bit PCM at 8 kHz gives 160 samples of 2 bytes in 20 ms, which is 320 bytes.
			return new FixedSizeAudioChopper(320,20, audio);
		}
		else if (codec == Codec.PCM_16_11K){
			return new FixedSizeAudioChopper(441,20, audio);
		}
		else if (codec == Codec.PCM_16_16K){
			return new FixedSizeAudioChopper(640,20, audio);
		}
		else if (codec == Codec.PCM_16_22K){
			return new FixedSizeAudioChopper(880,20, audio);
		}
		else if (codec == Codec.AMR_07){
			return new FixedSizeAudioChopper(31,20, audio);
		}
		return null;
	}
}
