package tv.athena.live.base.arch;

import androidx.collection.ArrayMap;

/**
 * Component
 *
  */
public interface LiveComponent<T extends IComponentApi> extends ComponentLifecycle {
    /***
     * 初始化回调
     * @param context MVVM
     */
    void initComponent(ComponentContext context, ArrayMap<String, Integer> viewResIds);

    /**
     * 获取每个组能自身实现的接口
     * @return IComponentApi
     */
    T getApi();

    /**
     * Get the priority for the component.
     *
     * @return the priority of the component.
     */
    int getPriority();

    /***
     * 全部Component就绪回调
     *
     */
    void onComponentsReady();

}
