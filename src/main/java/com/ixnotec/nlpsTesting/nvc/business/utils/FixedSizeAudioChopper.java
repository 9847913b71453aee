package com.ixnotec.nlpsTesting.nvc.business.utils;

import java.util.Arrays;

//chops audio into frames of a fixed number of bytes; the last frame may be shorter
public class FixedSizeAudioChopper implements AudioChopper {
	private int frameBytes;
	private int frameMs;
	private byte[] audio;
	private int position;

	public FixedSizeAudioChopper(int frameBytes, int frameMs, byte[] audio) {
		this.frameBytes = frameBytes;
		this.frameMs = frameMs;
		this.audio = audio;
	}

	public byte[] getNextFrame() {
		return getNextChunk(1);
	}

	public int getFrameLengthInMs() {
		return frameMs;
	}

	public byte[] getNextChunk(int xFrames) {
		byte[] chunk = getXFrame(xFrames);
		position += chunk.length;
		return chunk;
	}

	public boolean hasMoreFrame() {
		return position < audio.length;
	}

	// the next x frames, without moving forward
	public byte[] getXFrame(int xFrames) {
		return Arrays.copyOfRange(audio, position, Math.min(audio.length, position + xFrames * frameBytes));
	}
}
