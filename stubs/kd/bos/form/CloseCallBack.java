/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.form;

public class CloseCallBack {
    private final String actionId;

    /** The host calls the plug-in's closedCallBack with this action id when the form closes. */
    public CloseCallBack(Object plugin, String actionId) {
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }
}
