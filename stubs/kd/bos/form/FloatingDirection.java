/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.form;

public enum FloatingDirection {
    BottomCenter
}
