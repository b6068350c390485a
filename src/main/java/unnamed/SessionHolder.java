package unnamed;

/**
 * State of the current server session, shared by every request. LoginClient fills most of it from
 * the login reply; the request classes replace sessionId when the server answers 102 (session
 * expired). Nothing here outlives the process: a new start logs in again.
 */
public class SessionHolder {

	private static SessionHolder instance;

	/** Session id sent with every request. */
	public String sessionId;
	/** Set by the settings screen's update check (ConfigUpdateTask). */
	public String sessionKey;

	/** Account of the logged in user, null or blank while not logged in. */
	public String userId;
	/** 2 closes the download prompt's screen when the prompt is cancelled. */
	public int loginState;
	/** Download token; a blank token starts no tracked download. */
	public String token;
	/** 2 opens the installer on Back once the update download is done. */
	public int accessMode;

	// Login reply (LoginClient)
	public String replyMsg;
	public String guestTip;
	public String currentPList;
	public String nextPList;
	public String effectiveViewTime;
	public byte updateType;
	public String updateUrl;
	public String updateMsg;
	public String epgUrl;
	public String playTip;
	public String tips;
	public int autoOrderNum;
	public int orderNum;

	private SessionHolder() {
	}

	public static synchronized SessionHolder getInstance() {
		if (instance == null) {
			instance = new SessionHolder();
		}
		return instance;
	}

	/** The same shared instance as getInstance(). */
	public static SessionHolder getCurrent() {
		return getInstance();
	}

	/** The same shared instance as getInstance(). */
	public static SessionHolder current() {
		return getInstance();
	}
}
