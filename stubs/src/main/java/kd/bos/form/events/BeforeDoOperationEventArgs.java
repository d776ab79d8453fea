/* Stand-in for the platform that loads these plug-ins: an operation (the source, a FormOperate) about to run; a plug-in may cancel it. */
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class BeforeDoOperationEventArgs extends EventObject {
	private final ListSelectedRowCollection listSelectedData;
	private boolean cancel;

	public BeforeDoOperationEventArgs(Object source, ListSelectedRowCollection listSelectedData) {
		super(source);
		this.listSelectedData = listSelectedData;
	}

	public ListSelectedRowCollection getListSelectedData() {
		return listSelectedData;
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
