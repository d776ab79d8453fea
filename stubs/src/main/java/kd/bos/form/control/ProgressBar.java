/* Stand-in for the platform that loads these plug-ins: a progress bar; each tick of a started bar goes to its listeners. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.ProgressEvent;
import kd.bos.form.control.events.ProgresssListener;

public class ProgressBar extends Control {
	private final List<ProgresssListener> listeners = new ArrayList<>();
	private boolean started;

	public void addProgressListener(ProgresssListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		show("start");
	}

	public void stop() {
		started = false;
		show("stop");
	}

	public void tick() {
		if (started) {
			ProgressEvent event = new ProgressEvent(this);
			listeners.forEach(listener -> listener.onProgress(event));
			if (event.getProgress() >= 0) {
				show("progress " + event.getProgress());
			}
		}
	}
}
