/* Stand-in for the platform that loads these plug-ins: a progress tick; the listener sets the progress to show. */
package kd.bos.form.control.events;

import java.util.EventObject;

public class ProgressEvent extends EventObject {
	private int progress = -1;

	public ProgressEvent(Object source) {
		super(source);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
