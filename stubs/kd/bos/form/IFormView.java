/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.form;

import kd.bos.entity.datamodel.DataModel;

public interface IFormView {
    FormShowParameter getFormShowParameter();

    String getPageId();

    <T> T getService(Class<T> type);

    DataModel getModel();

    <T> T getControl(String key);

    IFormView getParentView();

    void showForm(FormShowParameter parameter);

    void showErrorNotification(String message);

    void showSuccessNotification(String message);

    void setEnable(Boolean enable, String... keys);

    void returnDataToParent(Object data);

    void sendFormAction(IFormView view);

    void close();
}
