/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/** Reads and writes the records of one entity in an in-memory store; reads give copies. */
public class HRBaseServiceHelper {
    private static final Map<String, List<DynamicObject>> STORE = new HashMap<>();
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    /** The fields are not narrowed: every row holds the whole record. */
    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        Stream<DynamicObject> rows = STORE.getOrDefault(entityName, new ArrayList<>()).stream()
                .filter(row -> filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row)));
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            rows = rows.sorted(comparator(orderBy));
        }
        return rows.map(DynamicObject::copy).toArray(DynamicObject[]::new);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        DynamicObject[] rows = query(fields, filters, null);
        return rows.length == 0 ? null : rows[0];
    }

    /** The host's part: puts a record into the store. */
    public void saveOne(DynamicObject record) {
        STORE.computeIfAbsent(entityName, key -> new ArrayList<>()).add(record);
    }

    /** The host's part: empties the whole store. */
    public static void clearAll() {
        STORE.clear();
    }

    private static Comparator<DynamicObject> comparator(String orderBy) {
        Comparator<DynamicObject> result = (one, other) -> 0;
        for (String term : orderBy.split(",")) {
            String[] parts = term.trim().split("\\s+");
            Comparator<DynamicObject> byTerm = Comparator.comparing(row -> row.getString(parts[0]),
                    Comparator.nullsFirst(Comparator.naturalOrder()));
            result = result.thenComparing(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? byTerm.reversed() : byTerm);
        }
        return result;
    }
}
