/* Stand-in for the platform that loads these plug-ins: an operation (the source, a FormOperate) that has run, with its result. */
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.entity.operate.result.OperationResult;

public class AfterDoOperationEventArgs extends EventObject {
	private final OperationResult operationResult;

	public AfterDoOperationEventArgs(Object source, OperationResult operationResult) {
		super(source);
		this.operationResult = operationResult;
	}

	public OperationResult getOperationResult() {
		return operationResult;
	}
}
