/* Stand-in for the platform that loads these plug-ins: a control of a view, by key; what it shows goes to the host's log. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.mvc.form.FormView;

public class Control {
	private String key;
	private IFormView view;
	private final List<IFormPlugin> clickListeners = new ArrayList<>();

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setView(IFormView view) {
		this.view = view;
	}

	public void addClickListener(IFormPlugin listener) {
		clickListeners.add(listener);
	}

	/** A user's click: each listener gets it with this control as the source. */
	public void click() {
		EventObject event = new EventObject(this);
		clickListeners.forEach(listener -> listener.click(event));
	}

	public void setStyle(String style) {
		show("style " + style);
	}

	protected void show(String what) {
		if (view != null) {
			FormView.log(view, key + " " + what);
		}
	}
}
