package unnamed;

/**
 * Receives the JSON reply of an account request started with HttpUtils.authenticate, such as
 * {"code":"0","info":{"uid":...,"phoneStatus":...}}. Screens built on BaseActivity get this from
 * BaseActivity, which hands the reply on to their onLoginResult.
 */
public interface MoreListener {

	void onResult(String result);
}
