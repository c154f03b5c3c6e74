/*
 * Drives JobClassAddNewPlugin and JobClassEdit through the host's calls. It checks prefilled
 * values, field cascades and locks, picker filters, and what a save does to the calling list.
 * form() wires a FormView the way the host does, and every test builds its view through it. Events
 * are then sent to the view's first plug-in.
 */
package kd.hrmp.hbjm.formplugin.web.jobclass;

import static kd.hrmp.hbjm.example.JobTreeExample.baseData;
import static kd.hrmp.hbjm.example.JobTreeExample.listParameter;
import static kd.hrmp.hbjm.example.JobTreeExample.openTreeList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hrmp.hbjm.formplugin.web.HostTestBase;

class JobClassFormTest extends HostTestBase {
    /** A job class form as the host opens it: references, pickers, the plug-in's listeners. */
    private static FormView form(AbstractFormPlugin plugin, FormShowParameter parameter, IFormView parentView) {
        FormView view = new FormView(parameter, parentView);
        // Each reference names the entity behind a field. The tests set these fields by id and
        // read back paths such as jobseq.id.
        view.getModel().addReference("jobseq", "hbjm_jobseqhr");
        view.getModel().addReference("jobfamily", "hbjm_jobfamilyhr");
        view.getModel().addReference("parent", "hbjm_jobclasshr");
        // Only jobfamily and parent get picker controls, which the picker tests fire through
        // fireBeforeF7Select.
        view.addControl(new BasedataEdit("jobfamily"));
        view.addControl(new BasedataEdit("parent"));
        view.addPlugin(plugin);
        // Listeners are registered last, after the controls and the plug-in are in place.
        plugin.registerListener(new EventObject(view));
        return view;
    }

    private static FormView form(AbstractFormPlugin plugin) {
        return form(plugin, new FormShowParameter(), null);
    }

    /**
     * Puts the alternating key and value arguments into the cusParam custom parameter, runs
     * beforeBindData and returns the prefilled data. An odd argument count fails on the missing
     * value.
     */
    private static DynamicObject prefill(Object... cusParam) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < cusParam.length; i += 2) {
            map.put((String) cusParam[i], cusParam[i + 1]);
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("cusParam", map);
        FormView view = form(new JobClassAddNewPlugin(), parameter, null);
        view.getPlugins().get(0).beforeBindData(new EventObject(view));
        // Every prefill expects no lock entry in the page cache.
        assertNull(view.getService(IPageCache.class).get("lock"));
        return view.getModel().getDataEntity();
    }

    @Test
    void newFormIsPrefilledFromTheNode() {
        // Layer 1 fills the sequence, layer 2 also the family, and layer 3 the family, parent and
        // level.
        assertEquals(2001L, prefill("jobseq", 2001L, "layer", "1").getLong("jobseq.id"));
        DynamicObject family = prefill("jobseq", 2001L, "jobfamily", 3001L, "layer", "2");
        assertEquals(Arrays.asList(2001L, 3001L), Arrays.asList(family.getLong("jobseq.id"), family.getLong("jobfamily.id")));
        DynamicObject sub = prefill("jobseq", 2001L, "jobfamily", 3001L, "parent", 4001L, "jobclasslevel", 2, "layer", "3");
        assertEquals(Arrays.asList(3001L, 4001L, 2L),
                Arrays.asList(sub.getLong("jobfamily.id"), sub.getLong("parent.id"), sub.getLong("jobclasslevel")));
        // Class 4007 is saved through baseData with status C and then set to A. As a layer 4
        // parent it is expected to stay empty while the sequence is still filled.
        baseData("hbjm_jobclasshr", 4007L, "C07", "未审核", "1", record("bos_org", 100L)).set("status", "A");
        DynamicObject unaudited = prefill("jobseq", 2001L, "parent", 4007L, "jobclasslevel", 2, "layer", "4");
        assertNull(unaudited.get("parent"));
        assertEquals(2001L, unaudited.getLong("jobseq.id"));
    }

    @Test
    void saveRefreshesTheListAndCloses() {
        JobClassTreeListPluginPlus listPlugin = new JobClassTreeListPluginPlus();
        ListView list = openTreeList("hbjm_jobclasshr", listParameter("hbjm_jobclasstreelist"), listPlugin);
        // The old root is kept to show that the save rebuilt the list's tree with a new root
        // object.
        TreeNode oldRoot = list.getTreeModel().getRoot();
        FormView saved = form(new JobClassAddNewPlugin(), new FormShowParameter(), list);
        saved.getModel().setValue("jobclasslevel", 1);
        // A successful save with the list as parent leaves the form not dirty, refreshes the list
        // once, sends it the form's action, and closes the form.
        saved.getPlugins().get(0).afterDoOperation(new AfterDoOperationEventArgs("save", new OperationResult(true)));
        assertFalse(saved.getModel().isDataChanged());
        assertNotSame(oldRoot, list.getTreeModel().getRoot());
        assertEquals(Collections.singletonList("refresh"), list.getInvokedOperations());
        assertEquals(Collections.singletonList(list), saved.getSentFormActions());
        assertTrue(saved.isClosed());

        // Here the list is the parent's parent. confirmchangenoaudit is expected to close the form
        // and refresh the list a second time.
        FormView changed = form(new JobClassAddNewPlugin(), new FormShowParameter(), new FormView(null, list));
        changed.getPlugins().get(0).afterDoOperation(
                new AfterDoOperationEventArgs("confirmchangenoaudit", new OperationResult(true)));
        assertTrue(changed.isClosed());
        assertEquals(Arrays.asList("refresh", "refresh"), list.getInvokedOperations());

        // The form stays open in three cases: no parent, a parent with no list above it, and a
        // failed save under the list.
        for (IFormView parent : Arrays.asList(null, new FormView(null, null), list)) {
            FormView open = form(new JobClassAddNewPlugin(), new FormShowParameter(), parent);
            boolean success = parent != list;
            open.getPlugins().get(0).afterDoOperation(new AfterDoOperationEventArgs("save", new OperationResult(success)));
            assertFalse(open.isClosed());
        }
    }

    @Test
    void closingReturnsTheLevel() {
        FormView view = form(new JobClassAddNewPlugin());
        // The level 2 comes back as the string "2" in the return data.
        view.getModel().setValue("jobclasslevel", 2);
        view.getPlugins().get(0).beforeClosed(new BeforeClosedEvent());
        assertEquals("2", view.getReturnData());
    }

    @Test
    void newFormTellsTheParentPickerItsPage() {
        FormView view = form(new JobClassAddNewPlugin());
        ListShowParameter picker = new ListShowParameter();
        // The parent picker gets the class entity name under the custom parameter pageNumber.
        view.<BasedataEdit>getControl("parent").fireBeforeF7Select(new BeforeF7SelectEvent("parent", picker));
        assertEquals("hbjm_jobclasshr", picker.getCustomParam("pageNumber"));
    }

    @Test
    void fieldsCascade() {
        FormView view = form(new JobClassEdit());
        DataModel model = view.getModel();
        AbstractFormPlugin plugin = view.getPlugins().get(0);
        // Family and parent are set before the sequence changes, so the test can see both of them
        // cleared.
        model.setValue("jobfamily", 3001L);
        model.setValue("parent", 4001L);
        model.setValue("jobseq", 2001L);
        plugin.propertyChanged(new PropertyChangedArgs("jobseq"));
        assertEquals(Arrays.asList(true, null, null),
                Arrays.asList(view.getEnable("jobfamily"), model.getValue("jobfamily"), model.getValue("parent")));
        // Clearing the sequence disables both lower fields. Picking a family later enables the
        // parent and clears it again.
        model.setValue("jobseq", null);
        plugin.propertyChanged(new PropertyChangedArgs("jobseq"));
        assertEquals(Arrays.asList(false, false), Arrays.asList(view.getEnable("jobfamily"), view.getEnable("parent")));
        model.setValue("jobfamily", 3001L);
        model.setValue("parent", 4001L);
        plugin.propertyChanged(new PropertyChangedArgs("jobfamily"));
        assertTrue(view.getEnable("parent"));
        assertNull(model.getValue("parent"));
        model.setValue("jobfamily", null);
        plugin.propertyChanged(new PropertyChangedArgs("jobfamily"));
        assertFalse(view.getEnable("parent"));
        // Parent 4002 is at level 2, so the class gets level 3.
        model.setValue("parent", 4002L);
        plugin.propertyChanged(new PropertyChangedArgs("parent"));
        assertEquals(3, model.getDataEntity().getInt("jobclasslevel"));
    }

    /** The ids of the records that the picker's filter lets through. */
    private static List<Long> picked(FormView view, String field, String entityName, ListShowParameter picker) {
        // Fires the picker event, then runs the filter the plug-in put on the picker against the
        // store, ordered by number.
        view.<BasedataEdit>getControl(field).fireBeforeF7Select(new BeforeF7SelectEvent(field, picker));
        return Arrays.stream(new HRBaseServiceHelper(entityName).query("id",
                new QFilter[]{picker.getListFilterParameter().getFilter()}, "number"))
                .map(record -> record.getLong("id")).collect(Collectors.toList());
    }

    @Test
    void pickersListOnlyRecordsOfTheChosenSequenceAndFamily() {
        // Family 3003 belongs to sequence 2003 of org 200, so it stays out once sequence 2001 is
        // chosen.
        baseData("hbjm_jobfamilyhr", 3003L, "F03", "营销族", "1", record("bos_org", 200L),
                "jobseq", record("hbjm_jobseqhr", 2003L));
        FormView view = form(new JobClassEdit());
        // With no sequence the family picker lets nothing through, and with no family the parent
        // picker lets nothing through.
        assertTrue(picked(view, "jobfamily", "hbjm_jobfamilyhr", new ListShowParameter()).isEmpty());
        view.getModel().setValue("jobseq", 2001L);
        assertEquals(Collections.singletonList(3001L), picked(view, "jobfamily", "hbjm_jobfamilyhr", new ListShowParameter()));
        assertTrue(picked(view, "parent", "hbjm_jobclasshr", new ListShowParameter()).isEmpty());
        view.getModel().setValue("jobfamily", 3001L);
        ListShowParameter picker = new ListShowParameter();
        // With family 3001 both of its classes pass, and the picker's show parameter carries the
        // family id as selectedJobFamilyId.
        assertEquals(Arrays.asList(4001L, 4002L), picked(view, "parent", "hbjm_jobclasshr", picker));
        assertEquals(3001L, picker.getShowParameter().getCustomParam("selectedJobFamilyId"));
    }

    @Test
    void bindingLocksFields() {
        FormView view = form(new JobClassEdit());
        // An enabled record with a number gets jobseq and jobfamily locked, while parent's
        // getEnable stays null because it was never set.
        view.getModel().setValue("enable", "1");
        view.getModel().setValue("number", "C09");
        view.getPlugins().get(0).beforeBindData(new EventObject(view));
        assertEquals(Arrays.asList(false, false, null),
                Arrays.asList(view.getEnable("jobseq"), view.getEnable("jobfamily"), view.getEnable("parent")));
        FormView blank = form(new JobClassEdit());
        // A disabled record without a number leaves jobseq unset and locks only parent.
        blank.getModel().setValue("enable", "0");
        blank.getPlugins().get(0).beforeBindData(new EventObject(blank));
        assertEquals(Arrays.asList(null, false), Arrays.asList(blank.getEnable("jobseq"), blank.getEnable("parent")));
    }

    @Test
    void importTakesTheSequenceOfTheFamily() {
        FormView view = form(new JobClassEdit());
        // After an import the sequence is taken from the family, and family 3001 belongs to
        // sequence 2001.
        view.getModel().setValue("jobfamily", 3001L);
        view.getPlugins().get(0).afterImportData(new ImportDataEventArgs());
        assertEquals(2001L, view.getModel().getDataEntity().getLong("jobseq.id"));
    }
}
