/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

public class Search extends Control {
    private final List<Object> enterListeners = new ArrayList<>();

    public Search(String key) {
        super(key);
    }

    public void addEnterListener(Object listener) {
        enterListeners.add(listener);
    }
}
