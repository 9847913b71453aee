package com.ixnotec.nlpsTesting.nvc.business.utils;

public interface AudioChopper {
	// get the next frame audio bytes
	public byte [] getNextFrame();
	
	// get the length (in ms) of the frame audio
	public int getFrameLengthInMs();
	
	// get the next chunk audio bytes,chunk contains x frames; each frame length = getFrameLengthInMs()
	public byte [] getNextChunk(int xFrames);
	
	public boolean hasMoreFrame();

	public byte [] getXFrame(int xFrames);

}
