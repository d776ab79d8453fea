/* Stand-in for the platform that loads these plug-ins: a list view; the rows a user selects are its selection. */
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormView;

public class ListView extends FormView implements IListView {
	private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();

	@Override
	protected void loadData() {
		fire(plugin -> plugin.beforeCreateListColumns(new BeforeCreateListColumnsArgs(this)));
	}

	/** A user's selection of rows by primary key. */
	public void select(List<Object> pkIds) {
		selectedRows.clear();
		pkIds.forEach(pkId -> selectedRows.add(new ListSelectedRow(pkId)));
	}

	@Override
	protected ListSelectedRowCollection selection() {
		ListSelectedRowCollection copy = new ListSelectedRowCollection();
		copy.addAll(selectedRows);
		return copy;
	}

	@Override
	public ListSelectedRowCollection getSelectedRows() {
		return selection();
	}

	@Override
	public String getBillFormId() {
		return ((ListShowParameter) getFormShowParameter()).getBillFormId();
	}
}
