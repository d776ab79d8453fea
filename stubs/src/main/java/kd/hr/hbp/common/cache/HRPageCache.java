/* Stand-in for the platform that loads these plug-ins: values kept as JSON in a view's page cache. */
package kd.hr.hbp.common.cache;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IFormView;

public class HRPageCache {
	private final IFormView view;

	public HRPageCache(IFormView view) {
		this.view = view;
	}

	public void put(String key, Object value) {
		view.getPageCache().put(key, JSON.toJSONString(value));
	}
}
