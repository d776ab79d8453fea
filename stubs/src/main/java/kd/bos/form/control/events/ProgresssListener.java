/* Stand-in for the platform that loads these plug-ins: gets a progress bar's ticks. */
package kd.bos.form.control.events;

public interface ProgresssListener {
	void onProgress(ProgressEvent event);
}
