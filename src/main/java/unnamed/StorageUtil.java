package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Directories on the SD card. Paths are written with the card's old mount point /mnt/sdcard,
 * which stands for the device's external storage directory.
 */
public class StorageUtil {

	private static final String CARD = "/mnt/sdcard";

	/**
	 * Makes the directory if missing. Returns its path ending in "/", or null when the card can't
	 * hold it.
	 */
	public static String createDirectory(String path) {
		if (path == null) {
			return null;
		}
		if (path.startsWith(CARD)) {
			File root = Environment.getExternalStorageDirectory();
			if (root == null) {
				return null;
			}
			path = root.getAbsolutePath() + path.substring(CARD.length());
		}
		File dir = new File(path);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return path.endsWith("/") ? path : path + "/";
	}
}
