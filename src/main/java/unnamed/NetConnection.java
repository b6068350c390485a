package unnamed;

/**
 * The connection handed with request key 8 (NetSender2) to NetAccessHelper.isUpdateNeeded. The
 * check reads nothing from it.
 */
public class NetConnection {
}
