/* Stand-in for the platform that loads these plug-ins: a form about to open; a plug-in may cancel it. */
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.form.FormShowParameter;

public class PreOpenFormEventArgs extends EventObject {
	private boolean cancel;

	public PreOpenFormEventArgs(FormShowParameter source) {
		super(source);
	}

	public FormShowParameter getFormShowParameter() {
		return (FormShowParameter) getSource();
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
