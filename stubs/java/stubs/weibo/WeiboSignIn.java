/*
 * Stand-in for the Weibo services (Sina Weibo and QQ Weibo sign-in and posting), which can't be
 * had here. signIn grants a token for a site at once, as if the user had signed in and allowed the
 * app; signOut withdraws it; post takes a text under a token that was granted and not withdrawn
 * into POSTS instead of publishing it.
 */
package stubs.weibo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class WeiboSignIn {

    /** Every post taken, oldest first, as "site: text". */
    public static final List<String> POSTS = Collections.synchronizedList(new ArrayList<String>());

    /** Tokens withdrawn by signOut. */
    private static final Set<String> WITHDRAWN = ConcurrentHashMap.newKeySet();

    private WeiboSignIn() {
    }

    /** Signs in to site ("sina" or "qq") and returns the access token. */
    public static String signIn(String site) {
        return site + "-" + UUID.randomUUID();
    }

    public static void signOut(String token) {
        if (token != null) {
            WITHDRAWN.add(token);
        }
    }

    /** Posts text on the token's site; false for a withdrawn or malformed token or an empty text. */
    public static boolean post(String token, String text) {
        int dash = token == null ? -1 : token.indexOf('-');
        if (dash <= 0 || WITHDRAWN.contains(token) || text == null || text.trim().length() == 0) {
            return false;
        }
        String site = token.substring(0, dash);
        POSTS.add(site + ": " + text);
        return true;
    }
}
