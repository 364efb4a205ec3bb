package app.promo;

import com.melsaro.app3arabilib.core.SettingsStore;

import app.util.MapUtils;
import app.util.StringUtils;

import java.util.Map;

/**
 * Only keys present in the map overwrite fields; a missing key keeps the previous value.
 */
public class Promotion extends SettingsStore {

    private String appId;
    private String name;
    private int resId;
    private String resUrl;

    public Promotion(Map<String, Object> map) {
        super(map);
    }

    @Override
    protected void replaceValues(Map<String, Object> map) {
        super.replaceValues(map);

        // An empty map leaves all fields as they were.
        if (MapUtils.isEmpty(map)) return;
        if (map.containsKey("appId"))
            this.appId = (String) map.get("appId");

        if (map.containsKey("name"))
            this.name = (String) map.get("name");

        // The cast requires an Integer value; any other number type throws ClassCastException.
        if (map.containsKey("resId"))
            this.resId = (int) map.get("resId");

        if (map.containsKey("resUrl"))
            this.resUrl = (String) map.get("resUrl");
    }

    public String getAppId() {
        return appId;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }

    /**
     * Valid only when appId, name and resUrl are non-empty and resId is nonzero.
     */
    public boolean isValid() {
        return !StringUtils.isEmpty(this.appId) && !StringUtils.isEmpty(name) && this.resId != 0 && !StringUtils.isEmpty(resUrl);
    }
}
