/* Stand-in for the platform that loads these plug-ins: the metadata of a panel and its labels. */
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;

public class FlexPanelAp {
	private String key;
	private final List<Control> items = new ArrayList<>();

	public void setKey(String key) {
		this.key = key;
	}

	public List<Control> getItems() {
		return items;
	}

	/** The metadata sent to the client: id, type and items, each item with its id, type and text. */
	public Map<String, Object> createControl() {
		List<Map<String, Object>> itemMetas = new ArrayList<>();
		for (Control item : items) {
			Map<String, Object> meta = new HashMap<>();
			meta.put("id", item.getKey());
			meta.put("type", item.getClass().getSimpleName());
			if (item instanceof Label) {
				meta.put("text", ((Label) item).getText());
			}
			itemMetas.add(meta);
		}
		Map<String, Object> meta = new HashMap<>();
		meta.put("id", key);
		meta.put("type", "FlexPanel");
		meta.put("items", itemMetas);
		return meta;
	}

	public Container buildRuntimeControl() {
		Container container = new Container();
		container.setKey(key);
		container.getItems().addAll(items);
		return container;
	}
}
