/*
 * Reads a whole file into one byte array, throwing IOException when unreadable.
 */
package com.ixnotec.nlpsTesting.nvc.business.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileLoader {
	public static byte[] load(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
