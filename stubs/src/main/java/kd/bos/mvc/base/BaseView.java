/* Stand-in for the platform that loads these plug-ins: a view of base data, an IBillView. */
package kd.bos.mvc.base;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.IBillView;
import kd.bos.mvc.form.FormView;

public class BaseView extends FormView implements IBillView {
	@Override
	public void setBillStatus(BillOperationStatus status) {
		log(this, "bill status " + status);
	}

	/** Loads the stored row of that pk and binds it. */
	public void load(Object pkId) {
		((BaseShowParameter) getFormShowParameter()).setPkId(pkId);
		loadData();
		bindData();
	}
}
