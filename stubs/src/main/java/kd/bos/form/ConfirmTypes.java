/* Stand-in for the platform that loads these plug-ins: the kinds of confirmation. */
package kd.bos.form;

public enum ConfirmTypes {
	Save
}
