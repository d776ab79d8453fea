/* Stand-in for the platform that loads these plug-ins: a panel that embeds a form. */
package kd.bos.form.control.embedform;

import kd.bos.form.control.Control;

public class EmbedForm extends Control {
	public void showForm() {
		show("showForm");
	}
}
