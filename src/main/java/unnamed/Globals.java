package unnamed;

/**
 * Shared values of the settings, picture and update screens. It extends Constants, so
 * Globals.screenWidth and Globals.screenHeight are the screen size that Constants holds.
 */
public class Globals extends Constants {

	// ids handed to the payment service by the personal settings screen
	public static String sessionId;
	public static String authAccount;
	public static String authKey;
	public static String authChannel;
}
