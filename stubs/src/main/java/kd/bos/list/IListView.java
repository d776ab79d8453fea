/* Stand-in for the platform that loads these plug-ins: a list view. */
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
	ListSelectedRowCollection getSelectedRows();
	String getBillFormId();
}
