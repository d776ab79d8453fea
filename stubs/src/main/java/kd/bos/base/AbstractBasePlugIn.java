/* Stand-in for the platform that loads these plug-ins: plug-in base of its kind. */
package kd.bos.base;

import kd.bos.bill.AbstractBillPlugIn;

public abstract class AbstractBasePlugIn extends AbstractBillPlugIn {
}
