package com.cynevik.conce;

/**
 * Base64 for Crypt, through the JDK's codec.
 */
public class Base64 {

	public static String encode(byte[] data) {
		// Throws IllegalArgumentException when the input is not valid Base64.
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
