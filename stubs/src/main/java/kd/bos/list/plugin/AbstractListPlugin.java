/* Stand-in for the platform that loads these plug-ins: plug-in base of its kind. */
package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

public abstract class AbstractListPlugin extends AbstractFormPlugin {
}
