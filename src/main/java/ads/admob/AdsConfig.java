/*
 * Read-only wrapper around a settings map that returns null for every key when MapUtils.isEmpty
 * reports the map empty.
 */
package ads.admob;

import app.util.MapUtils;

import java.util.Map;

public class AdsConfig
{
	private Map<String, Object> config;
	
	public AdsConfig(Map<String, Object> config)
	{
		this.config = config;
	}
	
	public Object getValue(String key)
	{
		if (MapUtils.isEmpty(config)) return null;
		
		return config.get(key);
	}
}
