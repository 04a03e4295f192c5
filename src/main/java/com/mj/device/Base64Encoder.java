package com.mj.device;

import android.util.Base64;

/**
 * Base64 encoding state used by Base64Coder; the encoding is the platform's.
 */
final class Base64Encoder {
	private final int flags;
	byte[] output;
	int outputLength;
	final boolean doPadding;
	final boolean doNewline;
	final boolean doCrlf;

	Base64Encoder(int flags, byte[] output) {
		this.flags = flags;
		this.output = output;
		doPadding = (flags & Base64.NO_PADDING) == 0;
		doNewline = (flags & Base64.NO_WRAP) == 0;
		doCrlf = (flags & Base64.CRLF) != 0;
	}

	boolean process(byte[] input, int offset, int len, boolean finish) {
		byte[] encoded = Base64.encode(input, offset, len, flags);
		System.arraycopy(encoded, 0, output, 0, encoded.length);
		outputLength = encoded.length;
		return true;
	}
}
