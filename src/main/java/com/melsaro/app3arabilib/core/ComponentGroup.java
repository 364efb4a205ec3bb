/*
 * A component that holds other components and child groups in maps keyed by getKey, and passes
 * configuration, reset, load, save and release down to them. Configuration gives each member the
 * sub-map of the config stored under its getName. The maps stay null until something is added.
 */
package com.melsaro.app3arabilib.core;

import app.util.MapUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class ComponentGroup extends Component {
    protected Map<String, ComponentGroup> childGroups;
    protected Map<String, Component> children;


    /**
     * The direct children are configured first, then each child group, if there are any.
     */
    protected void initGroups(Map<String, Object> pConfig) {
        // Child groups receive only initChildren, so their own configure and their nested groups
        // are not reached from here.
        this.initChildren(pConfig);
        if (MapUtils.isEmpty(this.childGroups)) return;

        for (String k : this.childGroups.keySet()) {
            ComponentGroup cmp = this.childGroups.get(k);
            cmp.initChildren((Map<String, Object>) pConfig.get(cmp.getName()));
        }
    }

    protected void initChildren(Map<String, Object> pConfig) {
        if (MapUtils.isEmpty(this.children)) return;

        for (String k : this.children.keySet()) {
            Component cmp = this.children.get(k);
            // The lookup uses getName, not the key the member is stored under; a missing section
            // reaches configure as null.
            cmp.configure((Map<String, Object>) pConfig.get(cmp.getName()));
        }
    }

    /**
     * Returns null both when no groups exist and when the key is absent.
     */
    public Component getGroup(String key) {
        if (MapUtils.isEmpty(this.childGroups)) return null;
        return this.childGroups.get(key);
    }

    public Component getChild(String key) {
        if (MapUtils.isEmpty(this.children)) return null;
        return this.children.get(key);
    }

    public void addGroup(ComponentGroup pItem) {
        if (pItem == null) return;
        if (MapUtils.isEmpty(this.childGroups)) {
            this.childGroups = new HashMap<>();
        }

        // A second member with the same key replaces the first.
        this.childGroups.put(pItem.getKey(), pItem);
    }

    public void addChild(Component pItem) {
        if (pItem == null) return;
        if (MapUtils.isEmpty(this.children)) {
            this.children = new HashMap<>();
        }

        this.children.put(pItem.getKey(), pItem);
    }

    /**
     * Groups are visited before direct children; the HashMap order within each map is unspecified.
     */
    public void reset() {
        //Reset children
        if (!MapUtils.isEmpty(this.childGroups)) {
            for (String k : this.childGroups.keySet()) {
                getGroup(k).reset();
            }
        }

        if (!MapUtils.isEmpty(this.children)) {
            for (String k : this.children.keySet()) {
                getChild(k).reset();
            }
        }
    }

    /**
     * The first ComponentException stops the walk, so later members are not loaded.
     */
    public void load() throws ComponentException {
        //Load children
        if (!MapUtils.isEmpty(this.childGroups)) {
            for (String k : this.childGroups.keySet()) {
                getGroup(k).load();
            }
        }

        if (!MapUtils.isEmpty(this.children)) {
            for (String k : this.children.keySet()) {
                getChild(k).load();
            }
        }
    }

    /**
     * As in load, an exception from one member skips every member after it.
     */
    public void save() throws ComponentException {
        //Save children
        if (!MapUtils.isEmpty(this.childGroups)) {
            for (String k : this.childGroups.keySet()) {
                getGroup(k).save();
            }
        }

        if (!MapUtils.isEmpty(this.children)) {
            for (String k : this.children.keySet()) {
                getChild(k).save();
            }
        }
    }

    public void release() {
        //Release children
        if (!MapUtils.isEmpty(this.childGroups)) {
            for (String k : this.childGroups.keySet()) {
                getGroup(k).release();
            }
        }

        if (!MapUtils.isEmpty(this.children)) {
            for (String k : this.children.keySet()) {
                getChild(k).release();
            }
        }
    }
}
