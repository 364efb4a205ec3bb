/*
 * Holds one scheduled message, read from a values map: an offset in milliseconds plus either
 * literal text or a string resource holder.
 */
package com.melsaro.app3arabilib.service.notifications;

import com.melsaro.app3arabilib.core.AppContext;
import com.melsaro.app3arabilib.core.SettingsStore;

import app.memory.IntHolder;
import app.util.MapUtils;

import java.util.Map;

public class NotificationItem extends SettingsStore {

    private long time;

    private String message;

    private IntHolder resource;

    public NotificationItem(Map<String, Object> valuesMap) {
        super(valuesMap);
    }

    @Override
    protected void replaceValues(Map<String, Object> valuesMap) {

        super.replaceValues(valuesMap);

        if(MapUtils.isEmpty(valuesMap))
            return;

        if(valuesMap.containsKey("time"))
            time = (long)valuesMap.get("time");

        if(valuesMap.containsKey("msg"))
            message = (String)valuesMap.get("msg");

        if(valuesMap.containsKey("res"))
            resource = (IntHolder)valuesMap.get("res");
    }

    /**
     * Literal text wins over the resource. With neither set, resource is null and this call
     * throws.
     */
    public String getMessage() {

        if(message != null)
            return message;

        return AppContext.getCore().getContext().getResources().getString(resource.getValue());
    }

    public long getTime() {
        return time;
    }
}
