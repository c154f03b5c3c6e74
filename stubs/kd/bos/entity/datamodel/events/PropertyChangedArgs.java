/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.entity.datamodel.events;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class PropertyChangedArgs {
    private final String propertyName;

    public PropertyChangedArgs(String propertyName) {
        this.propertyName = propertyName;
    }

    public IDataEntityProperty getProperty() {
        return () -> propertyName;
    }
}
