package unnamed;

/**
 * Receives the JSON reply of the password change started with HttpUtils.queryMonthly:
 * {"code":"0",...} on success, {"code":..,"msg":..} otherwise, "" when no answer came.
 */
public interface QueryListener {

	void onPasswordChanged(String result);
}
