package unnamed;

/**
 * Answer of the phone number request: retcode 0 with the number found for the SMS sent.
 */
public class SmsMobileResponse {
	public int retCode = -1;
	public String msisdn;
}
