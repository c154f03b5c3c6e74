/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.servicehelper.permission;

import java.util.HashSet;
import java.util.Set;

/** Answers from the grants that the host's part sets; none by default. */
public class PermissionServiceHelper {
    private static final Set<String> GRANTS = new HashSet<>();

    public static boolean hasSpecificPerm(long userId, String appId, String entityNum, String permItemId) {
        return GRANTS.contains(userId + "/" + appId + "/" + entityNum + "/" + permItemId);
    }

    /** The host's part: the user holds that permission. */
    public static void grant(long userId, String appId, String entityNum, String permItemId) {
        GRANTS.add(userId + "/" + appId + "/" + entityNum + "/" + permItemId);
    }
}
