package unnamed;

/**
 * Page timing for screens that report through this name; the records go to ReportManager.
 */
public class StatsAgent {

	public static void onResume() {
		ReportManager.onPageResume();
	}

	public static void onPause(String page) {
		ReportManager.onPagePause(page);
	}
}
