/* Stand-in for the platform that loads these plug-ins: a bill's status. */
package kd.bos.bill;

public enum BillOperationStatus {
	ADDNEW, VIEW
}
