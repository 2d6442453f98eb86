/*
 * Collects component API classes, each with an optional name-keyed map of view resource ids, and
 * turns them into a list of ComponentInfo entries. Callers chain addComponent and addViewResId in
 * any order, then call build.
 */
package tv.athena.live.base.manager;

import android.util.Log;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.utils.AthLiveLog;

/**
 * 链式生成 List<ComponentInfo>
 *
  */
public class ComponentConfigBuilder {
    /**
     * A LinkedHashMap keeps the order in which classes were first added, so build returns entries
     * in that order.
     */
    private Map<Class<? extends IComponentApi>, ArrayMap<String, Integer>> componentViewResIds = new LinkedHashMap<>();

    /**
     * 增加Component
     */
    public ComponentConfigBuilder addComponent(Class<? extends IComponentApi> componentApiClazz) {
        // Adding a class again replaces its map with an empty one, dropping view ids registered
        // before.
        componentViewResIds.put(componentApiClazz, new ArrayMap<String, Integer>());
        return this;
    }

    public ComponentConfigBuilder addViewResId(Class<? extends IComponentApi> componentApiClazz, String key, int viewResId) {
        ArrayMap<String, Integer> viewResIds = componentViewResIds.get(componentApiClazz);
        // Lets addViewResId register a class that was never passed to addComponent.
        if (viewResIds == null) {
            viewResIds = new ArrayMap<>();
            componentViewResIds.put(componentApiClazz, viewResIds);
        }
        viewResIds.put(key, viewResId);
        return this;
    }

    public List<ComponentInfo> build() {
        List<ComponentInfo> components = new ArrayList<ComponentInfo>();

        for (Class<? extends IComponentApi> key : componentViewResIds.keySet()) {
            addComponentInfo(components, key, componentViewResIds.get(key));
        }

        return components;
    }


    private void addComponentInfo(List<ComponentInfo> components, Class<? extends IComponentApi> componentApiClazz, ArrayMap<String, Integer> viewResIds) {
        try {
            ComponentInfo componentInfo = new ComponentInfo();
            componentInfo.setComponentApiClazz(componentApiClazz);
            // An empty map is not set, so the ComponentInfo keeps its own default empty map.
            if (viewResIds != null && viewResIds.size() > 0) {
                componentInfo.setViewResIds(viewResIds);
            }
            components.add(componentInfo);
        } catch (Exception ex) {
            AthLiveLog.errorFormat("ComponentConfigBuilder", "addComponent error:" + " \n" + Log.getStackTraceString(ex));
        }
    }
}
