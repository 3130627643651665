package com.weldabex.common.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A class that represents raw data stored inside a Bitmap that has been
 * configured to be a ninepatch drawable.
 */
@Deprecated
public class NinePatchChunk {
	/**
	 * The flag {@code NO_COLOR} is used to signal that a patch does not have
	 * a solid color.
	 */
	@SuppressWarnings("UnusedDeclaration")
	public static final int NO_COLOR = 0x00000001;

	/**
	 * The flag {@code TRANSPARENT} is used to signal that a patch has
	 * a transparent color that must not be drawn.
	 */
	@SuppressWarnings("UnusedDeclaration")
	public static final int TRANSPARENT_COLOR = 0x00000000;
	public final Rect padding = new Rect();
	public int[] xDivs;
	public int[] colors;
	public int[] yDivs;

	private static void checkDivCount(int length) {
		if (length == 0 || (length & 0x01) != 0) {
			throw new RuntimeException("invalid nine-patch: " + length);
		}
	}

	/**
	 * Parses a serialized nine-patch chunk, read in native byte order.
	 *
	 * @return the parsed chunk, or null if the chunk is not marked as serialized
	 */
	static public NinePatchChunk parse(byte[] chunk) {
		ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
		byte wasSerialized = buffer.get();
		if (wasSerialized == 0) return null;

		NinePatchChunk data = new NinePatchChunk();
		data.xDivs = new int[buffer.get()];
		data.yDivs = new int[buffer.get()];
		data.colors = new int[buffer.get()];
		checkDivCount(data.xDivs.length);
		checkDivCount(data.yDivs.length);

		// skip 8 bytes
		buffer.getInt();
		buffer.getInt();

		data.padding.left = buffer.getInt();
		data.padding.right = buffer.getInt();
		data.padding.top = buffer.getInt();
		data.padding.bottom = buffer.getInt();

		// skip 4 bytes
		buffer.getInt();

		readInts(data.xDivs, buffer);
		readInts(data.yDivs, buffer);
		readInts(data.colors, buffer);

		return data;
	}

	private static void readInts(int[] divArray, ByteBuffer buffer) {
		for (int i = 0, n = divArray.length; i < n; ++i) {
			divArray[i] = buffer.getInt();
		}
	}
}
