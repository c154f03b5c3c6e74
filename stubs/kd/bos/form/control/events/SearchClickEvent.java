/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.form.control.events;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class SearchClickEvent {
    private final List<QFilter> filters;

    public SearchClickEvent(List<QFilter> filters) {
        this.filters = filters;
    }

    /** The filter the search gives on that field; null when it gives none. */
    public QFilter getQFilter(String fieldName) {
        return filters.stream().filter(f -> f.getProperty().equals(fieldName)).findFirst().orElse(null);
    }
}
