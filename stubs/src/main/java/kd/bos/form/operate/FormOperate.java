/* Stand-in for the platform that loads these plug-ins: an operation invoked on a view. */
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public class FormOperate {
	private final String operateKey;
	private final IFormView view;
	private final OperateOption option;
	private ListSelectedRowCollection listSelectedData;

	public FormOperate(String operateKey, IFormView view, OperateOption option) {
		this.operateKey = operateKey;
		this.view = view;
		this.option = option;
	}

	public String getOperateKey() {
		return operateKey;
	}

	public IFormView getView() {
		return view;
	}

	public OperateOption getOption() {
		return option;
	}

	public String getEntityId() {
		return view.getEntityId();
	}

	public String getPermissionEntityId() {
		return view.getEntityId();
	}

	public ListSelectedRowCollection getListSelectedData() {
		return listSelectedData;
	}

	public void setListSelectedData(ListSelectedRowCollection listSelectedData) {
		this.listSelectedData = listSelectedData;
	}
}
