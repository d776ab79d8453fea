/* Stand-in for the platform that loads these plug-ins: a view, opened from the form metadata (forms.json) with its
 * plug-ins, its controls, its record and its page cache; it calls the plug-ins' events in the host's
 * order, and each thing it shows to a user, or does to another view, is one line of the host's log. */
package kd.bos.mvc.form;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.PageCache;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Html;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.embedform.EmbedForm;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.LoadCustomControlMetasArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.OnGetControlArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.base.BaseView;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.DataStore;

public class FormView implements IFormView {
	/** The host's log. */
	public static final List<String> LOG = new ArrayList<>();
	/** The open views by page id, in the order they opened. */
	public static final Map<String, FormView> VIEWS = new LinkedHashMap<>();
	private static final JSONObject FORMS = readForms();
	private static int pages;

	private FormShowParameter parameter;
	private String entityId;
	private final List<IFormPlugin> plugins = new ArrayList<>();
	private final List<IFormPlugin> itemListeners = new ArrayList<>();
	private final Map<String, Control> controls = new HashMap<>();
	private final PageCache pageCache = new PageCache();
	private final Model model = new Model();
	private ConfirmCallBackListener confirm;

	private static JSONObject readForms() {
		try (InputStream in = FormView.class.getResourceAsStream("/forms.json")) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Closes every view and clears the log, for the next run. */
	public static synchronized void reset() {
		LOG.clear();
		VIEWS.clear();
		pages = 0;
	}

	public static synchronized void log(IFormView view, String line) {
		LOG.add("[" + view.getFormShowParameter().getFormId() + "] " + line);
	}

	/** The metadata of a form, null for a form id it does not hold. */
	public static JSONObject form(String formId) {
		return FORMS.getJSONObject(formId);
	}

	/** Opens a form: preOpenForm, then the plug-ins' events up to afterBindData; null when cancelled. */
	public static FormView open(FormShowParameter parameter) {
		JSONObject form = form(parameter.getFormId());
		String kind = form != null ? form.getString("kind") : parameter instanceof ListShowParameter ? "list"
				: parameter instanceof BaseShowParameter ? "base" : "form";
		FormView view = "list".equals(kind) ? new ListView() : "base".equals(kind) ? new BaseView() : new FormView();
		view.parameter = parameter;
		if (form == null) {
			log(view, "no metadata: opened as a plain view");
			form = new JSONObject();
		}
		view.entityId = form.containsKey("entity") ? form.getString("entity") : parameter.getFormId();
		if (parameter.getFormName() == null) {
			parameter.setFormName(form.getString("name"));
		}
		JSONObject layout = form.containsKey("controls") ? form.getJSONObject("controls") : new JSONObject();
		layout.forEach((key, type) -> view.createControlIndex(List.of(control(key, (String) type))));
		for (Object plugin : form.containsKey("plugins") ? form.getJSONArray("plugins") : List.of()) {
			try {
				IFormPlugin instance = (IFormPlugin) Class.forName((String) plugin).getConstructor().newInstance();
				instance.setView(view);
				view.plugins.add(instance);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(parameter);
		view.fire(plugin -> plugin.preOpenForm(preOpen));
		if (preOpen.isCancel()) {
			log(view, "open cancelled");
			return null;
		}
		parameter.setPageId("page" + (++pages));
		VIEWS.put(parameter.getPageId(), view);
		log(view, "opened as " + parameter.getPageId() + " (" + kind + ")");
		view.fire(IFormPlugin::initialize);
		view.fire(plugin -> plugin.registerListener(new EventObject(view)));
		LoadCustomControlMetasArgs metas = new LoadCustomControlMetasArgs(parameter);
		view.fire(plugin -> plugin.loadCustomControlMetas(metas));
		if (!metas.getItems().isEmpty()) {
			log(view, "custom control metas " + JSON.toJSONString(metas.getItems()));
		}
		view.loadData();
		view.bindData();
		return view;
	}

	private static Control control(String key, String type) {
		Control control = "Label".equals(type) ? new Label() : "Html".equals(type) ? new Html()
				: "ProgressBar".equals(type) ? new ProgressBar() : "Container".equals(type) ? new Container()
				: "EmbedForm".equals(type) ? new EmbedForm() : new Control();
		control.setKey(key);
		return control;
	}

	protected void fire(Consumer<IFormPlugin> event) {
		plugins.forEach(event);
	}

	/** The record: the stored row of the show parameter's pk, else new data. */
	protected void loadData() {
		Object pkId = parameter instanceof BaseShowParameter ? ((BaseShowParameter) parameter).getPkId() : null;
		DynamicObject row = pkId == null ? null : DataStore.find(entityId, pkId);
		if (row != null) {
			model.entity = row.copy();
			return;
		}
		model.entity = new DynamicObject(entityId);
		model.entity.set("id", 0L);
		fire(plugin -> plugin.afterCreateNewData(new EventObject(this)));
	}

	protected void bindData() {
		fire(plugin -> plugin.beforeBindData(new EventObject(this)));
		fire(plugin -> plugin.afterBindData(new EventObject(this)));
	}

	public void addItemClickListener(IFormPlugin plugin) {
		itemListeners.add(plugin);
	}

	/** A user's click on a toolbar item. */
	public void itemClick(String itemKey) {
		itemListeners.forEach(plugin -> plugin.itemClick(new ItemClickEvent(this, itemKey)));
	}

	/** A user's answer to a message box: to the plug-in that asked, else to all. */
	public void answer(String callBackId, MessageBoxResult result) {
		MessageBoxClosedEvent event = new MessageBoxClosedEvent(this, callBackId, result);
		ConfirmCallBackListener asked = confirm;
		confirm = null;
		if (asked != null && asked.getCallBackId().equals(callBackId)) {
			asked.getPlugin().confirmCallBack(event);
		} else {
			fire(plugin -> plugin.confirmCallBack(event));
		}
	}

	/** A tick of each started progress bar. */
	public void tick() {
		new ArrayList<>(controls.values()).stream().filter(ProgressBar.class::isInstance)
				.forEach(bar -> ((ProgressBar) bar).tick());
	}

	/** The selected list rows an operation runs on; null for a view that is not a list. */
	protected ListSelectedRowCollection selection() {
		return null;
	}

	@Override
	public FormShowParameter getFormShowParameter() {
		return parameter;
	}

	@Override
	public IFormView getParentView() {
		return VIEWS.get(parameter.getParentPageId());
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Control> T getControl(String key) {
		OnGetControlArgs args = new OnGetControlArgs(this, key, controls.get(key));
		fire(plugin -> plugin.onGetControl(args));
		return (T) args.getControl();
	}

	@Override
	public void createControlIndex(List<Control> items) {
		for (Control item : items) {
			item.setView(this);
			controls.put(item.getKey(), item);
		}
	}

	@Override
	public IDataModel getModel() {
		return model;
	}

	@Override
	public PageCache getPageCache() {
		return pageCache;
	}

	@Override
	public String getPageId() {
		return parameter.getPageId();
	}

	@Override
	public String getEntityId() {
		return entityId;
	}

	@Override
	public void setVisible(Boolean visible, String... keys) {
		// Only logs the keys: no control shows or hides here, unlike the platform, where
		// setVisible changes whether the controls of those keys are shown.
		log(this, "visible " + visible + ": " + String.join(", ", keys));
	}

	/** Opens the form as a child of this view; its custom params travel as the platform's JSON. */
	@Override
	public void showForm(FormShowParameter child) {
		// Opens the child at once, so its plug-ins run before showForm returns, whereas the
		// platform only asks the client to open the form once the current request ends.
		child.setParentPageId(getPageId());
		child.setCustomParams(JSON.parseObject(JSON.toJSONString(child.getCustomParams())));
		log(this, "showForm " + child);
		open(child);
	}

	@Override
	public void returnDataToParent(Object data) {
		// Only logs: the data never reaches the parent, unlike the platform, which hands it to the
		// parent's closed callback when this view closes.
		log(this, "returnDataToParent " + JSON.toJSONString(data));
	}

	@Override
	public void close() {
		BeforeClosedEvent event = new BeforeClosedEvent(this);
		fire(plugin -> plugin.beforeClosed(event));
		if (event.isCancel()) {
			log(this, "close refused");
			return;
		}
		fire(plugin -> plugin.pageRelease(new EventObject(this)));
		VIEWS.remove(getPageId());
		log(this, "closed");
	}

	@Override
	public void showTipNotification(String message) {
		log(this, "tip: " + message);
	}

	@Override
	public void showErrorNotification(String message) {
		log(this, "error: " + message);
	}

	@Override
	public void showSuccessNotification(String message) {
		log(this, "success: " + message);
	}

	@Override
	public void showErrMessage(String message, String detail) {
		log(this, "error message: " + message + (detail == null || detail.isEmpty() ? "" : " (" + detail + ")"));
	}

	@Override
	public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes type,
			ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
		confirm = listener;
		log(this, "confirm " + listener.getCallBackId() + " " + options + ": " + message + " buttons " + buttonNames);
	}

	@Override
	public void sendFormAction(IFormView view) {
		// Only logs the page id, unlike the platform, which sends the other view's pending actions
		// to the client.
		log(this, "sendFormAction " + view.getPageId());
	}

	@Override
	public OperationResult invokeOperation(String operateKey) {
		return invokeOperation(operateKey, OperateOption.create());
	}

	/** beforeDoOperation (which may cancel), the operation, then afterDoOperation with its result. */
	@Override
	public OperationResult invokeOperation(String operateKey, OperateOption option) {
		FormOperate operate = new FormOperate(operateKey, this, option);
		operate.setListSelectedData(selection());
		BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate, selection());
		fire(plugin -> plugin.beforeDoOperation(before));
		if (before.isCancel()) {
			log(this, "operation " + operateKey + " cancelled");
			return null;
		}
		OperationResult result = execute(operate);
		log(this, "operation " + operateKey + " " + new TreeMap<>(option.getVariables()) + (result.isSuccess() ? " succeeded: " : " failed: ")
				+ result.getMessage());
		fire(plugin -> plugin.afterDoOperation(new AfterDoOperationEventArgs(operate, result)));
		return result;
	}

	/** save writes the record, refresh reloads it and binds again, others need their keys stored. */
	private OperationResult execute(FormOperate operate) {
		String key = operate.getOperateKey();
		if (key.startsWith("save")) {
			DataStore.save(model.entity);
			return new OperationResult(true, "保存成功");
		}
		if ("refresh".equals(key)) {
			DynamicObject row = model.entity == null ? null : DataStore.find(entityId, model.entity.get("id"));
			if (row != null) {
				model.entity = row.copy();
			}
			bindData();
			return new OperationResult(true, "刷新成功");
		}
		// Any other key runs no operation service: only whether the keys' rows exist is checked,
		// and nothing is written, unlike the platform, which runs the operation itself.
		List<Object> missing = new ArrayList<>();
		List<Object> keys = new ArrayList<>();
		if (operate.getListSelectedData() != null) {
			operate.getListSelectedData().forEach(row -> keys.add(row.getPrimaryKeyValue()));
		} else if (model.entity.getLong("id") != 0L) {
			keys.add(model.entity.get("id"));
		}
		keys.stream().filter(pk -> DataStore.find(entityId, pk) == null).forEach(missing::add);
		return missing.isEmpty() ? new OperationResult(true, key + "成功 " + keys)
				: new OperationResult(false, key + "失败，数据不存在：" + missing);
	}

	@Override
	public void setStatus(OperationStatus status) {
		// Only logs, unlike the platform, where the status changes the view's state between new,
		// edit and view.
		log(this, "status " + status);
	}

	/** The view keeps its show parameter itself; nothing else to cache. */
	@Override
	public void cacheFormShowParameter() {
	}

	/** The record of the view. */
	private static class Model implements IDataModel {
		private DynamicObject entity;
		private boolean initializing;
		private boolean changed;

		@Override
		public DynamicObject getDataEntity() {
			return entity;
		}

		@Override
		public void setValue(String property, Object value) {
			entity.set(property, value);
			changed |= !initializing;
		}

		@Override
		public void beginInit() {
			initializing = true;
		}

		@Override
		public void endInit() {
			initializing = false;
		}

		@Override
		public void setDataChanged(boolean changed) {
			this.changed = changed;
		}
	}
}
