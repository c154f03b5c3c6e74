/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.mvc.list;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Reads a page of the list's rows; the list view sets its entity, filters and order. */
public class ListDataProvider {
    String entityName;
    List<QFilter> filters;
    String orderBy;

    public DynamicObjectCollection getData(int start, int limit) {
        List<DynamicObject> rows = Arrays.asList(new HRBaseServiceHelper(entityName)
                .query("*", filters.toArray(new QFilter[0]), orderBy));
        int from = Math.min(start, rows.size());
        return new DynamicObjectCollection(rows.subList(from, from + Math.min(limit, rows.size() - from)));
    }
}
