/*
 * Turns response bytes into a ProgramInfo result. decodeText tries to decompress the bytes, falls
 * back to the raw bytes, decodes them as UTF-8 and trims.
 */
package unnamed;

import com.dalretra.tykk.wonhot.tools.AppUtils;
import com.dalretra.tykk.wonhot.tools.Logger;

public class TextResponseParser implements ResponseParser {

	@Override
	public ImageResult parse(Object data) {
		ImageResult response = null;
		String xml = decodeText((byte[]) data);
		response = ProgramInfo.parse(xml);
		return response;
	}
	
	private String decodeText(byte[] dataByte) {
		String str = "";
		// Null input, or an exception from decompress, yields "" for ProgramInfo.parse.
		if (dataByte != null) {
			try {
				byte[] decompressedStr = AppUtils.decompress(dataByte);
				if (decompressedStr != null)
					str = new String(decompressedStr, "UTF-8");
				else {
					str = new String(dataByte, "UTF-8");
				}
				if (str != null)
					str = str.trim();
			} catch (Exception e) {
				Logger.warn("ERR", "1 EpgMenu ERR:" + e.toString());
			}
		}
		return str;
	}

	@Override
	public Object buildRequest(String url) {
		return null;
	}

}
