package com.ixnotec.nlpsTesting.nvc.business.utils;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

//decodes an Ogg Speex file into a PCM WAVE file through the javax.sound service of the JSpeex jar
public class JSpeexDec {
	public void decode(File spx, File wav) throws IOException {
		try (AudioInputStream speex = AudioSystem.getAudioInputStream(spx);
				AudioInputStream pcm = AudioSystem.getAudioInputStream(AudioFormat.Encoding.PCM_SIGNED, speex)) {
			AudioSystem.write(pcm, AudioFileFormat.Type.WAVE, wav);
		} catch (UnsupportedAudioFileException e) {
			throw new IOException("Not a Speex file: " + spx, e);
		}
	}
}
