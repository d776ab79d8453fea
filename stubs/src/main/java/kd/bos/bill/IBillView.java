/* Stand-in for the platform that loads these plug-ins: a view of a bill or base data. */
package kd.bos.bill;

import kd.bos.form.IFormView;

public interface IBillView extends IFormView {
	void setBillStatus(BillOperationStatus status);
}
