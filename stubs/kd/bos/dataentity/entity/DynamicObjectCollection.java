/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    public DynamicObjectCollection(Collection<DynamicObject> rows) {
        super(rows);
    }
}
