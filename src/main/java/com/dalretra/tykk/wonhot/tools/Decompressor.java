package com.dalretra.tykk.wonhot.tools;

import java.io.IOException;

/**
 * Unzips page data that comes gzip-compressed; other data is returned as it is.
 */
public class Decompressor {

	public static byte[] decompress(byte[] data) throws IOException {
		byte[] unzipped = AppUtils.decompress(data);
		return unzipped != null ? unzipped : data;
	}
}
