/* Stand-in for the platform that loads these plug-ins: a plug-in's access to its view. */
package kd.bos.form.plugin;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.PageCache;
import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public abstract class AbstractFormPlugin implements IFormPlugin {
	private IFormView view;

	@Override
	public void setView(IFormView view) {
		this.view = view;
	}

	public IFormView getView() {
		return view;
	}

	public IDataModel getModel() {
		return view.getModel();
	}

	public PageCache getPageCache() {
		return view.getPageCache();
	}

	public Control getControl(String key) {
		return view.getControl(key);
	}

	public void addClickListeners(String... keys) {
		for (String key : keys) {
			getControl(key).addClickListener(this);
		}
	}

	/** Items clicked on the view reach this plug-in's itemClick. */
	public void addItemClickListeners(String... toolbarKeys) {
		((FormView) view).addItemClickListener(this);
	}
}
