/*
 * Builds and styles the side bar of a multi-view page from the siderentry show parameter, a JSON
 * list of entries that each carry a number and a name. createRelatePagePanelAp turns every entry
 * into a label keyed by its number. setSelectStyle later reads the same parameter from the open
 * view and looks the labels up by those numbers, so both methods depend on the keys matching.
 */
package kd.sit.sitbp.business.multiview;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.metadata.form.container.FlexPanelAp;

/**
 * 多视图页面的侧边栏元数据
 */
public final class PageFrameLoadMetaHelper {

	private static final PageFrameLoadMetaHelper INSTANCE = new PageFrameLoadMetaHelper();

	public static PageFrameLoadMetaHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * 侧边栏面板：界面参数siderentry的每一项一个标签，标识为项的number，文本为项的name
	 */
	public FlexPanelAp createRelatePagePanelAp(FormShowParameter showParameter) {
		FlexPanelAp panelAp = new FlexPanelAp();
		panelAp.setKey("flexpanelrelateinfo");
		for (Map<String, Object> sider : getSiderEntries(showParameter)) {
			Label label = new Label();
			label.setKey(String.valueOf(sider.get("number")));
			label.setText(getName(sider.get("name")));
			panelAp.getItems().add(label);
		}
		return panelAp;
	}

	/**
	 * 选中的侧边栏标签标记为选中，其余取消选中
	 */
	public void setSelectStyle(String number, IFormView view) {
		for (Map<String, Object> sider : getSiderEntries(view.getFormShowParameter())) {
			String key = String.valueOf(sider.get("number"));
			Control label = view.getControl(key);
			label.setStyle(key.equals(number) ? "selected" : "unselected");
		}
	}

	/**
	 * 多语言名称的中文文本，没有时取第一个
	 */
	static String getName(Object name) {
		if (!(name instanceof Map)) {
			return String.valueOf(name);
		}
		Map<?, ?> names = (Map<?, ?>) name;
		Object text = names.get("zh_CN");
		// Examples: {en_US: A} gives "A", and {} gives "null". A name that is not a map, such as a
		// plain string, comes back as its own text, and a null name gives "null".
		return String.valueOf(text != null || names.isEmpty() ? text : names.values().iterator().next());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> getSiderEntries(FormShowParameter showParameter) {
		String siderInfo = (String) showParameter.getCustomParam("siderentry");
		// A missing parameter gives an empty list, so no labels are built or styled.
		return siderInfo == null ? List.of() : SerializationUtils.fromJsonString(siderInfo, List.class);
	}
}
