/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.dataentity.resource;

public class ResManager {
    /** Gives the default text; no other language is loaded here. */
    public static String loadKDString(String text, String resourceId, String projectName, Object... args) {
        return text;
    }
}
