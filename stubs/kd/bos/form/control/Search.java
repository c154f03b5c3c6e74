/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.form.control;

public class Search extends Control {
    public Search(String key) {
        super(key);
    }

    /** Enter in the search box reaches the listener; the host's part calls it. */
    public void addEnterListener(Object listener) {
    }
}
