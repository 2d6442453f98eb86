/*
 * Mutable record pairing a component API class with its created LiveComponent and the view
 * resource ids handed to it at init. The builder fills in the class and ids, and the manager sets
 * the component once the factory has created it.
 */
package tv.athena.live.base.manager;

import androidx.collection.ArrayMap;

import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.LiveComponent;

class ComponentInfo {
    private LiveComponent component;

    private Class<? extends IComponentApi> componentApiClazz;

    private String name;

    /**
     * Defaults to an empty map, so getViewResIds is non-null unless setViewResIds is given null.
     */
    private ArrayMap<String, Integer> viewResIds = new ArrayMap<>();


    public LiveComponent getComponent() {
        return component;
    }

    public void setComponent(LiveComponent component) {
        this.component = component;
    }

    public Class<? extends IComponentApi> getComponentApiClazz() {
        return componentApiClazz;
    }

    public void setComponentApiClazz(Class<? extends IComponentApi> componentApiClazz) {
        this.componentApiClazz = componentApiClazz;
    }

    public ArrayMap<String, Integer> getViewResIds() {
        return viewResIds;
    }

    public void setViewResIds(ArrayMap<String, Integer> viewResIds) {
        this.viewResIds = viewResIds;
    }

    @Override
    public String toString() {
        // Leaves out the component instance and shows only the class, name and view ids.
        return "ComponentInfo{" +
                "componentApiClazz=" + componentApiClazz +
                ", name='" + name + '\'' +
                ", viewResIds=" + viewResIds +
                '}';
    }
}
