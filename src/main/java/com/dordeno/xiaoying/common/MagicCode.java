/*
 * Holds a process-wide registry of parameter maps keyed by long id, plus an alias table that maps
 * other ids onto registered ones. register creates an id's map and aliases the id to itself; the
 * param methods resolve an id first directly, then through the aliases, before reading or writing
 * its map. Both tables are static, shared by all callers, and kept in insertion order.
 */
package com.dordeno.xiaoying.common;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

@Deprecated
public class MagicCode {
	
	public static final String MAGIC_ENGINE_OBJECT = "APPEngineObject";
	public static final String MAGIC_PROJECT_MGR = "ProjectMgr";
	public static final String MAGIC_RUN_MODE = "AppRunningMode";
	public static final String MAGIC_XIAOYING_ACTIVITY_WEAKREF = "XiaoYingActivityWeakRef";
	
	private static Map<Long, Map<String, Object>> magicParams = Collections.synchronizedMap(new LinkedHashMap<Long, Map<String, Object>>());
	/**
	 * Key is the alias id, value is the target id; setAlias keeps at most one alias per target.
	 */
	private static Map<Long, Long> aliases = Collections.synchronizedMap(new LinkedHashMap<Long, Long>());
	
	/**
	 * The new alias is from: setAlias(5, 9) drops any alias to 5, then id 9 resolves to 5.
	 */
	public static synchronized void setAlias(long to, long from) {
		removeAliasTo(to);		
		aliases.put(from, to);
	}
	
	private static synchronized void removeAliasTo(long to) {
		
		Set<Long> keys = aliases.keySet();
		
		if ((keys == null) || keys.isEmpty()) {
			return;
		}
		
		// Returning right after the removal avoids iterating further over a changed key set.
		for (long key : keys) {
			if (aliases.get(key) == to) {
				aliases.remove(key);
				return;
			}
		}		
	}
	
	// Returns the registered id itself, the id an alias points to, or -1 if unknown.
	private static synchronized long resolveId(long id) {
		if (magicParams.get(id) != null) 
			return id;
		
		Long alias = aliases.get(id);
		
		if (alias == null) {
			return -1;
		}
		
		return alias.longValue();
	}
	
	public static long register(long id) {
		
		// Re-registering keeps the existing map and its values.
		if (magicParams.get(id) != null) {
			return id;
		}
		
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		
		magicParams.put(id, map);
		// Replaces any earlier alias pointing to this id, so register(5) drops a previous
		// setAlias(5, 9).
		setAlias(id, id);
		
		return id;
	}
	
	public static void unregister(long id) {
		magicParams.remove(id);
		// Removes at most one alias, the single one setAlias allows per target.
		removeAliasTo(id);
	}
	
	public static void setMagicParam(long id, String paramKey, Object paramValue) {
		
		// Null keys or values are ignored, so a stored value is never null.
		if ((paramKey == null) || (paramValue == null)) {
			return;
		}
		
		// An unknown id resolves to -1, so nothing is stored unless -1 itself is registered.
		id = resolveId(id);
		Map<String, Object> map = magicParams.get(id);
		
		if (map == null) {
			return;
		}
		
		map.put(paramKey, paramValue);
	}
	
	public static Object getMagicParam(long id, String paramKey, Object defaultValue) {
		
		if (paramKey == null) {
			return defaultValue;
		}
		
		id = resolveId(id);
		Map<String, Object> map = magicParams.get(id);
		
		if (map == null) {
			return defaultValue;
		}
		
		Object value = map.get(paramKey);
		
		if (value == null) {
			return defaultValue;
		}
		
		return value;
	}
	
	public static void removeMagicParam(long id, String paramKey) {
		
		if (paramKey == null) {
			return;
		}
		
		id = resolveId(id);
		Map<String, Object> map = magicParams.get(id);
		
		if (map == null) {
			return;
		}
		
		map.remove(paramKey);
		
	}
	
	/**
	 * Counts registered ids only; aliases are not included.
	 */
	public static int getCount() {
		return magicParams.size();
	}

	public static Set<Long> keySet() {
		
		// Returns a copy, so callers may iterate or change it freely; if copying throws, whatever
		// was copied is returned.
		Set<Long> set = new HashSet<Long>();
		
		if (magicParams.isEmpty()) {
			return set;
		}
		
		try {
			set.addAll(magicParams.keySet());
		} catch (Exception e) {

		}
		
		return set;
	}
}
