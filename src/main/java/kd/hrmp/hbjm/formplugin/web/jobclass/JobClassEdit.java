/*
 * Keeps three cascading base-data fields on a job class form in step: sequence, then family, then
 * parent class. Each field is enabled only while the field above it has a value. Changing a field
 * clears every field below it. Family and parent lookups are limited by the choices above them.
 * Choosing a parent sets the level, and an import that has a family but no sequence takes the
 * sequence from that family.
 */
package kd.hrmp.hbjm.formplugin.web.jobclass;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;

public class JobClassEdit extends HRDataBaseEdit implements BeforeF7SelectListener {

	private static final String JOBSEQ = "jobseq";
	private static final String JOBFAMILY = "jobfamily";
	private static final String PARENT = "parent";


	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		String propertyName = e.getProperty().getName();
		// Only the three cascade keys are handled; changes to any other field are ignored.
		switch (propertyName) {
			case JOBSEQ:
				changeJobSeq();
				break;
			case JOBFAMILY:
				changeJobFamily();
				break;
			case PARENT:
				changeParent();
				break;
			default:
				break;
		}
		
	}

	private void changeJobSeq() {
		DynamicObject jobSeqObject = (DynamicObject) getView().getModel().getValue(JOBSEQ);
		if(jobSeqObject != null) {
			// Filling the sequence enables only the family; the parent stays disabled until a
			// family is chosen.
			getView().setEnable(Boolean.TRUE, JOBFAMILY);
		} else {
			getView().setEnable(Boolean.FALSE, JOBFAMILY);
			getView().setEnable(Boolean.FALSE, PARENT);
		}
		// Runs after the enable toggles, so the family and parent values are cleared whether the
		// sequence was set or removed.
		changeBaseData(JOBSEQ);
	}

	private void changeJobFamily() {
		DynamicObject jobFamilyObject = (DynamicObject) getView().getModel().getValue(JOBFAMILY);
		if(jobFamilyObject != null) {
			getView().setEnable(Boolean.TRUE, PARENT);
		} else {
			getView().setEnable(Boolean.FALSE, PARENT);
		}
		changeBaseData(JOBFAMILY);
	}

	private void changeParent() {
		// The level is one more than the chosen parent's level; for example, a parent at level 2
		// gives 3.
		Integer classLevel = this.getModel().getDataEntity().getInt("parent.jobclasslevel");
		this.getModel().setValue("jobclasslevel", classLevel + 1);
	}

	private void changeBaseData(String flag) {
		switch (flag) {
			case JOBSEQ:
				getView().getModel().setValue(JOBFAMILY, null);
				getView().getModel().setValue(PARENT, null);
				break;
			case JOBFAMILY:
				getView().getModel().setValue(PARENT, null);
				break;
			default:
				break;
		}
	}

	@Override
	public void beforeF7Select(BeforeF7SelectEvent evt) {
		String fieldKey = evt.getProperty().getName();
		// Any field other than family or parent leaves this null, and the lookup is then given a
		// null filter.
		QFilter qFilter = null;
		if(HRStringUtils.equals(fieldKey, JOBFAMILY)){
			qFilter = buildJobFamilyFilter();
		} else if(HRStringUtils.equals(fieldKey, PARENT)) {
			qFilter = buildJobClassFilter();
		}
		ListShowParameter showParameter = (ListShowParameter)evt.getFormShowParameter();
		showParameter.getListFilterParameter().setFilter(qFilter);

		Long jobFamilyId = getModel().getDataEntity().getLong("jobfamily.id");
		// The family id is also passed on, but only to the parent lookup.
		if (HRStringUtils.equals(fieldKey, PARENT) && !ObjectUtils.isEmpty(jobFamilyId)) {
			showParameter.getShowParameter().setCustomParam("selectedJobFamilyId",jobFamilyId);
		}
	}

	private QFilter buildJobFamilyFilter() {
		DynamicObject jobSeqObject = (DynamicObject) getView().getModel().getValue(JOBSEQ);
		QFilter qFilter;
		// Limits families to those under the current sequence; with no sequence, the filter is
		// built with an empty value instead.
		if(jobSeqObject!=null){
			qFilter = new QFilter("jobseq", "in", jobSeqObject.get("id"));
		}else {
			qFilter= new QFilter("jobseq", "in", "");
		}
		return qFilter;
	}

	private QFilter buildJobClassFilter() {
		DynamicObject jobSeq= (DynamicObject) getView().getModel().getValue(JOBSEQ);
		// Assumes a sequence is set, which holds while the parent is enabled only after a family,
		// and the family only after a sequence.
		QFilter qFilter = new QFilter("jobseq", "=", jobSeq.getLong("id"));
		DynamicObject jobFamilyObject = (DynamicObject) getView().getModel().getValue(JOBFAMILY);
		if(jobFamilyObject!=null){
			qFilter.and("jobfamily", "=", jobFamilyObject.get("id"));
		}else{
			// Candidates must share both the sequence and the family; with no family, the family
			// condition uses an empty value.
			qFilter.and("jobfamily", "=", "");
		}
		return qFilter;
	}
	@Override
	public void registerListener(EventObject evt) {
		super.registerListener(evt);
		// Both controls must be BasedataEdit; the sequence field gets no lookup filter.
		BasedataEdit jobFamilyEdit = this.getView().getControl(JOBFAMILY);
		jobFamilyEdit.addBeforeF7SelectListener(this);
		BasedataEdit parentEdit = this.getView().getControl(PARENT);
		parentEdit.addBeforeF7SelectListener(this);
	}

	@Override
	public void beforeBindData(EventObject e) {
		String enable= this.getModel().getDataEntity().getString("enable");
		// When "enable" is "1", the sequence is locked against edits.
		if(HRStringUtils.equals("1",enable)){
			getView().setEnable(Boolean.FALSE, JOBSEQ);
		}
		// The family is picked only once a sequence is set.
		if(getView().getModel().getValue(JOBSEQ) == null){
			getView().setEnable(Boolean.FALSE, JOBFAMILY);
		}
		// While "number" is empty, the parent field starts disabled.
		if(HRStringUtils.isEmpty(this.getModel().getDataEntity().getString("number"))){
			getView().setEnable(Boolean.FALSE, PARENT);
		}
	}

	@Override
	public void afterImportData(ImportDataEventArgs e) {
		//因为职类必填，为不影响区分多职序导入的方式做以下处理
		DynamicObject ob = this.getModel().getDataEntity();
		DynamicObject jobSeq = ob.getDynamicObject("jobseq");
		// A sequence already in the row is kept; it is copied from the family only when missing,
		// and before the base import handling runs.
		if(ObjectUtils.isEmpty(jobSeq)){
			DynamicObject jobFamily = ob.getDynamicObject("jobfamily");
			if(!ObjectUtils.isEmpty(jobFamily)){
				ob.set("jobseq",jobFamily.get("jobseq"));
			}
		}
		super.afterImportData(e);
	}
}
