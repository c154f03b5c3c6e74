/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.form.field.events;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.form.FormShowParameter;

public class BeforeF7SelectEvent {
    private final String propertyName;
    private final FormShowParameter formShowParameter;

    public BeforeF7SelectEvent(String propertyName, FormShowParameter formShowParameter) {
        this.propertyName = propertyName;
        this.formShowParameter = formShowParameter;
    }

    public IDataEntityProperty getProperty() {
        return () -> propertyName;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
