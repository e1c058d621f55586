/*
 * Stand-in for the camera SDK's byte conversion utility (com.utility.Convert): no registry serves it.
 */
package com.utility;

public class Convert {
	/** Reads the first four bytes as a little-endian int. */
	public static int byteArrayToInt_Little(byte[] b) {
		return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
	}
}
