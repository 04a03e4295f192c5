package com.mj.device;

import java.io.UnsupportedEncodingException;

public class Base64Coder {

	/**
	 * Decodes a Base64 string. The mode argument is not used; default
	 * decoding is always applied.
	 * 
	 * @throws IllegalArgumentException
	 *             If the input is not valid Base64 encoded data.
	 */
	public static byte[] decode(String value, int mode)
	{
		byte[] input = value.getBytes();
		int len = input.length;
		// at most 3 bytes for every 4 input characters
		Base64Decoder decoder = new Base64Decoder(0, new byte[len * 3 / 4]);
		if (!decoder.process(input, 0, len, true)) {
			throw new IllegalArgumentException("bad base-64");
		}
		if (decoder.outputLength == decoder.output.length) {
			return decoder.output;
		}
		byte[] result = new byte[decoder.outputLength];
		System.arraycopy(decoder.output, 0, result, 0, decoder.outputLength);
		return result;
	}

	/**
	 * Encodes a byte array into a Base64 string. The flag argument is not
	 * used; default encoding is always applied.
	 */
	public static String encode(byte[] data, int flag)
	{
		try {
			int len = data.length;
			Base64Encoder encoder = new Base64Encoder(0, null);
			// 4 characters for every full group of 3 bytes
			int outputLen = len / 3 * 4;
			if (encoder.doPadding) {
				if (len % 3 > 0) {
					outputLen += 4;
				}
			} else {
				switch (len % 3) {
					case 1:
						outputLen += 2;
						break;
					case 2:
						outputLen += 3;
						break;
					default:
						break;
				}
			}
			// one line break for every 57 input bytes
			if (encoder.doNewline && len > 0) {
				outputLen += ((len - 1) / 57 + 1) * (encoder.doCrlf ? 2 : 1);
			}
			encoder.output = new byte[outputLen];
			encoder.process(data, 0, len, true);
			assert encoder.outputLength == outputLen;
			return new String(encoder.output, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}
}
