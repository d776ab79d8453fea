/* Stand-in for the platform that loads these plug-ins: the events the host calls on a plug-in. */
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.form.IFormView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;

public interface IFormPlugin {
	void setView(IFormView view);
	default void preOpenForm(PreOpenFormEventArgs args) {}
	default void initialize() {}
	default void registerListener(EventObject event) {}
	default void loadCustomControlMetas(LoadCustomControlMetasArgs args) {}
	default void onGetControl(OnGetControlArgs args) {}
	default void afterCreateNewData(EventObject event) {}
	default void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {}
	default void beforeBindData(EventObject event) {}
	default void afterBindData(EventObject event) {}
	default void click(EventObject event) {}
	default void itemClick(ItemClickEvent event) {}
	default void beforeDoOperation(BeforeDoOperationEventArgs args) {}
	default void afterDoOperation(AfterDoOperationEventArgs args) {}
	default void confirmCallBack(MessageBoxClosedEvent event) {}
	default void beforeClosed(BeforeClosedEvent event) {}
	default void pageRelease(EventObject event) {}
}
