/* Stand-in for the platform that loads these plug-ins: how a list is opened, with its filters. */
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.orm.query.QFilter;

public class ListShowParameter extends FormShowParameter {
	private String billFormId;
	private boolean lookUp;
	private final ListFilterParameter listFilterParameter = new ListFilterParameter();

	public String getBillFormId() {
		return billFormId;
	}

	public void setBillFormId(String billFormId) {
		this.billFormId = billFormId;
	}

	public void setLookUp(boolean lookUp) {
		this.lookUp = lookUp;
	}

	public ListFilterParameter getListFilterParameter() {
		return listFilterParameter;
	}

	@Override
	public String getFormId() {
		return super.getFormId() == null ? billFormId : super.getFormId();
	}

	@Override
	public String toString() {
		return super.toString() + (lookUp ? " lookup" : "") + " filters " + listFilterParameter.getQFilters();
	}

	public static class ListFilterParameter {
		private final List<QFilter> qFilters = new ArrayList<>();

		public List<QFilter> getQFilters() {
			return qFilters;
		}
	}
}
