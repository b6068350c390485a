package unnamed;

/**
 * Holds, for the whole process, the package address that the last update check found, for the
 * update dialog to download.
 */
public class UpdateHolder {
	private static UpdateHolder instance;

	public String downloadUrl;

	public static synchronized UpdateHolder getInstance() {
		if (instance == null) {
			instance = new UpdateHolder();
		}
		return instance;
	}
}
