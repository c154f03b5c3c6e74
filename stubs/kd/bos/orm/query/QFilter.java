/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A condition on a record's property ("=", "!=" or "in"); a dotted property is followed and a
 * reference compares by its id, a number as property is a constant. Joined conditions apply left
 * to right: a.or(b).and(c) means (a or b) and c.
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> joined = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        joined.add(new Object[]{true, filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        joined.add(new Object[]{false, filter});
        return this;
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public boolean test(DynamicObject record) {
        boolean result = testOwn(record);
        for (Object[] join : joined) {
            boolean other = ((QFilter) join[1]).test(record);
            result = (Boolean) join[0] ? result && other : result || other;
        }
        return result;
    }

    private boolean testOwn(DynamicObject record) {
        String left = property.matches("\\d+") ? property : record.getString(property);
        Collection<?> values = "in".equals(cp) && value instanceof Collection ? (Collection<?>) value
                : Collections.singleton(value);
        boolean found = values.stream().anyMatch(one -> String.valueOf(one).equals(String.valueOf(left)));
        return "!=".equals(cp) != found;
    }
}
