/* Stand-in for the platform that loads these plug-ins: a view about to close; a plug-in may refuse it. */
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeClosedEvent extends EventObject {
	private boolean cancel;

	public BeforeClosedEvent(Object source) {
		super(source);
	}

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
