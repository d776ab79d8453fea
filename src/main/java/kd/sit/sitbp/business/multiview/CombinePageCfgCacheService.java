/*
 * Keeps one process-wide map from page config ID to a one-entry map that holds the config's
 * pagejson under the key PageJson. Each config is loaded from sitbp_pagecfg on its first request
 * and reused after that.
 */
package kd.sit.sitbp.business.multiview;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 合并的页面配置缓存
 */
public final class CombinePageCfgCacheService {

	private static final CombinePageCfgCacheService INSTANCE = new CombinePageCfgCacheService();

	private final Map<Long, Map<String, Object>> cfgs = new ConcurrentHashMap<>();

	public static CombinePageCfgCacheService getInstance() {
		return INSTANCE;
	}

	/**
	 * 页面配置，PageJson为页面布局的JSON
	 */
	public Map<String, Object> getCfg(Long cfgId) {
		// computeIfAbsent queries each ID once. A config that is not found still caches a map
		// whose PageJson is null, so later calls do not query again. A null cfgId throws, because
		// ConcurrentHashMap rejects null keys.
		return cfgs.computeIfAbsent(cfgId, id -> {
			DynamicObject cfg = new HRBaseServiceHelper("sitbp_pagecfg").queryOriginalOne("pagejson", id);
			Map<String, Object> map = new HashMap<>(1);
			map.put("PageJson", cfg == null ? null : cfg.getString("pagejson"));
			return map;
		});
	}
}
