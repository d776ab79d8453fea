/* Stand-in for the platform that loads these plug-ins: how a base-data form is opened, on which record. */
package kd.bos.base;

import kd.bos.bill.BillOperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.OpenStyle;

public class BaseShowParameter extends FormShowParameter {
	private Object pkId;
	private BillOperationStatus billStatus;
	private OpenStyle openStyle;

	public Object getPkId() {
		return pkId;
	}

	public void setPkId(Object pkId) {
		this.pkId = pkId;
	}

	public void setBillStatus(BillOperationStatus billStatus) {
		this.billStatus = billStatus;
	}

	@Override
	public OpenStyle getOpenStyle() {
		return openStyle == null ? super.getOpenStyle() : openStyle;
	}

	public void setOpenStyle(OpenStyle openStyle) {
		this.openStyle = openStyle;
	}

	@Override
	public String toString() {
		return super.toString() + " pk " + pkId + (billStatus == null ? "" : " bill " + billStatus);
	}
}
