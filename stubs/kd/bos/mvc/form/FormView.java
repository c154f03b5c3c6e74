/* Stand-in of the host form platform, which is not available here: only what the plug-ins and the host's part call. */
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;

/** A form view: holds what the host gives a form and records what its plug-ins ask of it. */
public class FormView implements IFormView {
    private final FormShowParameter formShowParameter;
    private final IFormView parentView;
    private final DataModel model = new DataModel();
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final List<FormShowParameter> shownForms = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private final Map<String, Boolean> enables = new HashMap<>();
    private final List<IFormView> sentFormActions = new ArrayList<>();
    private Object returnData;
    private boolean closed;
    private final IPageCache pageCache = new IPageCache() {
        public String get(String key) {
            return cache.get(key);
        }

        public void put(String key, String value) {
            cache.put(key, value);
        }

        public void remove(String key) {
            cache.remove(key);
        }
    };

    public FormView(FormShowParameter formShowParameter, IFormView parentView) {
        this.formShowParameter = formShowParameter;
        this.parentView = parentView;
    }

    /** The host's part: the plug-in gets this view. */
    public void addPlugin(AbstractFormPlugin plugin) {
        plugin.setView(this);
        plugins.add(plugin);
    }

    public List<AbstractFormPlugin> getPlugins() {
        return plugins;
    }

    /** The host's part: the form holds that control. */
    public void addControl(Control control) {
        controls.put(control.getKey(), control);
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public String getPageId() {
        return Integer.toHexString(System.identityHashCode(this));
    }

    public <T> T getService(Class<T> type) {
        return type == IPageCache.class ? type.cast(pageCache) : null;
    }

    public DataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    public IFormView getParentView() {
        return parentView;
    }

    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    public List<FormShowParameter> getShownForms() {
        return shownForms;
    }

    public void showErrorNotification(String message) {
        notifications.add("error:" + message);
    }

    public void showSuccessNotification(String message) {
        notifications.add("success:" + message);
    }

    /** Each notification shown, as "error:" or "success:" and its text. */
    public List<String> getNotifications() {
        return notifications;
    }

    public void setEnable(Boolean enable, String... keys) {
        Arrays.stream(keys).forEach(key -> enables.put(key, enable));
    }

    /** Whether the field was last enabled or locked; null when neither was asked. */
    public Boolean getEnable(String key) {
        return enables.get(key);
    }

    public void returnDataToParent(Object data) {
        returnData = data;
    }

    public Object getReturnData() {
        return returnData;
    }

    public void sendFormAction(IFormView view) {
        sentFormActions.add(view);
    }

    public List<IFormView> getSentFormActions() {
        return sentFormActions;
    }

    public void close() {
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }
}
