package unnamed;

import com.dalretra.tykk.wonhot.tools.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Usage records of this run: each page visit with the time spent on it, and each named event
 * with the page and channel current at that moment. Screens call markEventTime (or
 * onPageResume) when they come to the front and reportActivity (or onPagePause) when they leave.
 * The newest MAX_RECORDS records are kept; getRecords hands them on for storing or upload.
 */
public class ReportManager {

	private static final String TAG = "ReportManager";

	private static final int MAX_RECORDS = 200;

	private static final List<String> records = new ArrayList<String>();

	/** When the current page came to the front; 0 while none is shown. */
	private static long eventTime = 0;

	private static String page = "";

	private static String channel = "";

	public static synchronized void markEventTime() {
		eventTime = System.currentTimeMillis();
	}

	/** Records a visit of the named page lasting from the last markEventTime until now. */
	public static synchronized void reportActivity(String name) {
		long now = System.currentTimeMillis();
		long duration = eventTime > 0 ? now - eventTime : 0;
		eventTime = 0;
		add(now, "page", name, String.valueOf(duration));
	}

	public static void onPageResume() {
		markEventTime();
	}

	public static void onPagePause(String name) {
		reportActivity(name);
	}

	/** Records a named event; label may be null. */
	public static synchronized void onEvent(String name, String label) {
		add(System.currentTimeMillis(), "event", name, label == null ? "" : label);
	}

	public static synchronized void setPage(String name) {
		page = name == null ? "" : name;
	}

	public static synchronized void setChannel(String id) {
		channel = id == null ? "" : id;
	}

	public static synchronized String getChannel() {
		return channel;
	}

	/** A copy of the records, oldest first; each is "time|type|name|value|page|channel". */
	public static synchronized List<String> getRecords() {
		return new ArrayList<String>(records);
	}

	private static void add(long time, String type, String name, String value) {
		String record = time + "|" + type + "|" + name + "|" + value + "|" + page + "|" + channel;
		if (records.size() >= MAX_RECORDS) {
			records.remove(0);
		}
		records.add(record);
		Logger.debug(TAG, record);
	}
}
