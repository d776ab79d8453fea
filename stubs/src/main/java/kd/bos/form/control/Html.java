/* Stand-in for the platform that loads these plug-ins: an html box. */
package kd.bos.form.control;

public class Html extends Control {
	public void setConent(String content) {
		show("content: " + content);
	}
}
