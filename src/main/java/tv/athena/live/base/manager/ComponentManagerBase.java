/*
 * Turns ComponentInfo entries into live components and indexes them for lookup. initComponents
 * creates instances through createComponents, sorts them by descending priority, initializes each
 * with the subclass context and registers it by implementation class and by API class.
 * getComponentApi serves lookups afterwards, and notifyComponentsReady reaches only components
 * already registered.
 */
package tv.athena.live.base.manager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.live.base.arch.ComponentContext;
import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.LiveComponent;
import tv.athena.live.utils.AthLiveLog;

/***
 *
 * 管理及实现ComponentApi、Internal接口类
 */
public abstract class ComponentManagerBase {

    private static final String TAG = "ComponentManager";
    /***
     * Component Lifecycle
     */
    protected Map<Class<? extends LiveComponent>, LiveComponent> components = new HashMap<>();

    /**
     * Component Apis
     */
    protected Map<Class<? extends IComponentApi>, IComponentApi> componentApis = new HashMap<>();

    /**
     * Returns null, with an error log, for a class never registered; the unchecked cast trusts the
     * value stored under that class.
     */
    public <T extends IComponentApi> T getComponentApi(Class<T> api) {

        IComponentApi componentApi = componentApis.get(api);
        if (componentApi == null) {
            AthLiveLog.errorFormat(TAG, "*** getOtherComponentApi.NotFound[" + api + "] ***");
            return null;
        }

        return (T) componentApi;
    }

    protected void notifyComponentsReady() {
        // Iterates a HashMap, so ready callbacks arrive in no fixed order, unlike the priority
        // order used at init.
        for (Class<? extends LiveComponent> it : components.keySet()) {
            if (components.get(it) != null) {
                LiveComponent liveComponent = components.get(it);
                liveComponent.onComponentsReady();
            }
        }
    }

    protected ArrayList<LiveComponent> initComponents(List<ComponentInfo> components) {
        ArrayList<ComponentInfo> compList = createComponents(components);

        // Higher priority goes first: priorities 5, 10, 1 sort to 10, 5, 1, and ties keep list
        // order because Collections.sort is stable.
        Collections.sort(compList, (o1, o2) -> comparePriority(o1, o2));

        ArrayList<LiveComponent> initComponents = new ArrayList<LiveComponent>();
        for (ComponentInfo componentInfo : compList) {
            AthLiveLog.info(TAG, "traverseToInit==> " + componentInfo.getComponent().toString());

            try {
                LiveComponent liveComponent = componentInfo.getComponent();
                // If init or getApi throws, the component is logged and kept out of both maps and
                // the returned list.
                liveComponent.initComponent(getContext(), componentInfo.getViewResIds());

                IComponentApi componentApi = liveComponent.getApi();
                this.components.put(liveComponent.getClass(), liveComponent);
                componentApis.put(componentInfo.getComponentApiClazz(), componentApi);

                initComponents.add(liveComponent);

            } catch (Exception ex) {
                AthLiveLog.errorThrowable(TAG, "traverseToInit", ex);
            }
        }

        return initComponents;
    }

    private static int comparePriority(ComponentInfo o1, ComponentInfo o2) {
        if (o1.getComponent().getPriority() > o2.getComponent().getPriority()) {
            return -1;
        } else if (o1.getComponent().getPriority() < o2.getComponent().getPriority()) {
            return 1;
        }
        return 0;
    }

    /**
     * Keeps input order, writes the created component into each kept info and returns only those.
     */
    public ArrayList<ComponentInfo> createComponents(List<ComponentInfo> componentApis) {
        ArrayList<ComponentInfo> componentInfos = new ArrayList<>();

        for (int i = 0; i < componentApis.size(); i++) {
            ComponentInfo componentInfo = componentApis.get(i);

            if (componentInfo == null) {
                AthLiveLog.errorFormat(TAG, "newComponent: ComponentInfo is null, index:" + i);
                continue;
            }

            // Only APIs registered by an earlier initComponents are checked, so duplicates within
            // one list get through.
            if (this.componentApis.containsKey(componentInfo.getComponentApiClazz())) {
                AthLiveLog.warn(TAG, "newComponent: Ignore duplicate init: " + componentInfo.getComponentApiClazz());
                continue;
            }

            // 调用factory创建ComponentInfo中的实例component
            LiveComponent liveComponent = ComponentFactory.newComponent(componentInfo.getComponentApiClazz());

            if (liveComponent == null) {
                AthLiveLog.errorFormat(TAG, "newComponent: Create component null, info=" + componentInfo);
                continue;
            }

            componentInfo.setComponent(liveComponent);
            componentInfos.add(componentInfo);
        }

        return componentInfos;
    }

    /**
     * Package-private, so only subclasses in this package can supply the context.
     */
    abstract ComponentContext getContext();
}
