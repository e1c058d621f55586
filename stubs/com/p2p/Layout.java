/*
 * Stand-in for the P2P camera SDK (com.p2p): byte helpers shared by the message structs and the
 * simulated cameras. Every struct is little-endian with fixed-size, NUL-padded UTF-8 strings.
 */
package com.p2p;

import java.nio.charset.StandardCharsets;

class Layout {
	static int i32(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	static void put32(byte[] b, int off, int v) {
		for (int i = 0; i < 4; i++)
			b[off + i] = (byte) (v >> (8 * i));
	}

	static String str(byte[] b, int off, int len) {
		int end = off;
		while (end < off + len && b[end] != 0)
			end++;
		return new String(b, off, end - off, StandardCharsets.UTF_8);
	}

	static void putStr(byte[] b, int off, int len, String s) {
		byte[] src = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(src, 0, b, off, Math.min(src.length, len - 1));
	}
}
