package com.mj.device;

import android.util.Base64;

/**
 * Base64 decoding state used by Base64Coder; the decoding is the platform's.
 */
final class Base64Decoder {
	private final int flags;
	byte[] output;
	int outputLength;

	Base64Decoder(int flags, byte[] output) {
		this.flags = flags;
		this.output = output;
	}

	boolean process(byte[] input, int offset, int len, boolean finish) {
		try {
			byte[] decoded = Base64.decode(input, offset, len, flags);
			System.arraycopy(decoded, 0, output, 0, decoded.length);
			outputLength = decoded.length;
			return true;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
