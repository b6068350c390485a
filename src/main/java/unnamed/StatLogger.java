package unnamed;

import java.util.Map;

/**
 * Logs a user action under its numeric event id and readable label into the usage records of
 * ReportManager.
 */
public class StatLogger {

	public static void logEvent(String eventId, String label, Map<String, String> params) {
		StringBuilder value = new StringBuilder(label == null ? "" : label);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				value.append(';').append(e.getKey()).append('=').append(e.getValue());
			}
		}
		ReportManager.onEvent(eventId, value.toString());
	}
}
