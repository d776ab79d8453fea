/* Stand-in for the platform that loads these plug-ins: a form's status. */
package kd.bos.bill;

public enum OperationStatus {
	ADDNEW, EDIT, VIEW
}
