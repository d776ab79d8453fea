/*
 * Wraps a view's page cache, which stores strings, so callers can put and get typed values that
 * fastjson serializes as JSON.
 */
package kd.sit.sitbp.common.cache;

import com.alibaba.fastjson.JSON;

import kd.bos.form.IFormView;

/**
 * 页面缓存，按类型存取
 */
public final class SITPageCache {

	private final IFormView view;

	public SITPageCache(IFormView view) {
		this.view = view;
	}

	public <T> T get(String key, Class<T> type) {
		String value = view.getPageCache().get(key);
		// A missing key gives null. Otherwise the stored JSON is parsed into the requested type.
		return value == null ? null : JSON.parseObject(value, type);
	}

	public void put(String key, Object value) {
		view.getPageCache().put(key, JSON.toJSONString(value));
	}

	public void remove(String key) {
		view.getPageCache().remove(key);
	}
}
