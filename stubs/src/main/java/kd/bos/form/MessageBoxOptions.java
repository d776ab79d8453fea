/* Stand-in for the platform that loads these plug-ins: the buttons of a message box. */
package kd.bos.form;

public enum MessageBoxOptions {
	OKCancel
}
