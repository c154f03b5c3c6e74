/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** A form's data: one record; a reference field set by id gets the referenced record. */
public class DataModel {
    private final DynamicObject dataEntity = new DynamicObject();
    private final Map<String, String> references = new HashMap<>();
    private boolean dataChanged;

    /** The host's part: the field refers to records of that entity. */
    public void addReference(String field, String entityName) {
        references.put(field, entityName);
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public Object getValue(String field) {
        return dataEntity.get(field);
    }

    public void setValue(String field, Object value) {
        String entityName = references.get(field);
        if (entityName != null && value != null && !(value instanceof DynamicObject)) {
            value = new HRBaseServiceHelper(entityName).queryOne("id", new QFilter[]{new QFilter("id", "=", value)});
        }
        dataEntity.set(field, value);
        dataChanged = true;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }
}
