/* Stand-in for the platform that loads these plug-ins: what a plug-in may ask of its view (kd.bos.mvc.form.FormView). */
package kd.bos.form;

import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
	FormShowParameter getFormShowParameter();
	IFormView getParentView();
	<T extends Control> T getControl(String key);
	void createControlIndex(List<Control> controls);
	IDataModel getModel();
	PageCache getPageCache();
	String getPageId();
	String getEntityId();
	void setVisible(Boolean visible, String... keys);
	void showForm(FormShowParameter parameter);
	void returnDataToParent(Object data);
	void close();
	void showTipNotification(String message);
	void showErrorNotification(String message);
	void showSuccessNotification(String message);
	void showErrMessage(String message, String detail);
	void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
			ConfirmCallBackListener listener, Map<Integer, String> buttonNames);
	void sendFormAction(IFormView view);
	OperationResult invokeOperation(String operateKey);
	OperationResult invokeOperation(String operateKey, OperateOption option);
	void setStatus(OperationStatus status);
	void cacheFormShowParameter();
}
