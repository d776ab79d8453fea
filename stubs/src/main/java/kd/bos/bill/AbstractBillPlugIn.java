/* Stand-in for the platform that loads these plug-ins: plug-in base of its kind. */
package kd.bos.bill;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractBillPlugIn extends AbstractFormPlugin {
}
