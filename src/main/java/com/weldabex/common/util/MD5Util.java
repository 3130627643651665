package com.weldabex.common.util;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	private final static String logTag = "MD5Util";

	private MD5Util() {
	}

	/**
	 * Read the file to calculate its digest checksum.
	 *
	 * @param file the file to be read
	 * @return the hex checksum string of the file, or an empty string if the file cannot be read
	 */
	@NonNull
	public static String getFileMd5(@NonNull File file) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			return getBufferMd5(byteBuffer);
		} catch (FileNotFoundException e) {
			// Fail silently and return an empty string.
		} catch (IOException e) {
			// Fail silently and return an empty string.
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Fail silently.
				}
			}
		}
		return "";
	}

	@NonNull
	private static String getBufferMd5(ByteBuffer byteBuffer) {
		String md5 = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("");
			messageDigest.update(byteBuffer);

			// get digest value
			byte[] byteArray = messageDigest.digest();
			// conversion to the hexadecimal notation: byte -> 2 hexadecimal digit
			char[] c = new char[32];
			for (int i = 0, k = 0; i < 16; i++) {
				byte ch = byteArray[i];
				c[k++] = hexDigits[(ch >>> 4) & 0xf];
				c[k++] = hexDigits[ch & 0xf];
			}
			md5 = new String(c);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}

	/*
	 * Hashes the UTF-8 bytes of a string and returns the hex digest, or null if hashing fails.
	 */
	public static String getStringMd5(String string) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("");
			messageDigest.reset();
			messageDigest.update(string.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Log.e(logTag, "加密出现错误-->" + e);
		} catch (NoSuchAlgorithmException e) {
			Log.e(logTag, "加密出现错误-->" + e);
		}
		return digestToHex(messageDigest);
	}

	/**
	 * digest binary transform hex string
	 */
	private static String digestToHex(MessageDigest messageDigest) {
		if (messageDigest == null) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		byte[] bytes = messageDigest.digest();
		for (byte b : bytes) {
			byte high = (byte) ((b >> 4) & 0x0f);  // The high position
			builder.append(Integer.toHexString(high));
			byte low = (byte) (b & 0x0f);            // The lows position
			builder.append(Integer.toHexString(low));
		}
		return builder.toString();
	}

	private final static char[] hexDigits = {};
}
