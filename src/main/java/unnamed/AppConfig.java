/*
 * Process-wide settings held in mutable static fields that other classes read and overwrite
 * directly.
 */
package unnamed;

public class AppConfig {
    public static String channel = "pub";
    public static String appType = "wht";

    public static String version = "001";
    public static String token = "";
    public static String userId = "";
    public static String deviceId = "";
    public static int timeout = 800 * 1000;

    /**
     * Treated as a regular expression by the image retry code; null turns off the host rewrite on
     * retry.
     */
    public static String hostPattern = null;

    public static String messageUrl = "http:///wbsc/spi/message.jsp";

}
