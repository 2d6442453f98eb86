/*
 * Splits a component into a view model, a view binder and an API object. initComponent builds all
 * three from the subclass factory methods, and it must run before getApi, getView or getViewModel
 * return anything other than null. The lifecycle callbacks are empty defaults for subclasses to
 * override.
 */
package tv.athena.live.base.mvvm;

import androidx.collection.ArrayMap;

import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.LiveComponent;
import tv.athena.live.base.arch.ComponentContext;
import tv.athena.live.base.arch.ComponentViewBinder;
import tv.athena.live.base.arch.ComponentViewModel;
import tv.athena.live.base.manager.ComponentManager;

/**
 * 视图与逻辑解耦
 *
 * M-VM-V-C 模式
 */
public abstract class MvvmComponent<API extends IComponentApi, V extends ComponentViewBinder, VM extends ComponentViewModel>
        implements LiveComponent<API> {

    private API componentApi;
    protected ComponentStore host;
    protected ComponentManager manager;

    protected V view;                   // 视图（父类范型）
    protected VM viewModel;             // view model（父类范型）（相当于 Presenter层）

    @Override
    public API getApi() {
        return componentApi;
    }

    @Override
    public void initComponent(ComponentContext host, ArrayMap dynamicResIds) {
        // Throws ClassCastException if the context passed in is not a ComponentStore; the manager
        // is then read from that store.
        this.host = (ComponentStore) host;
        this.manager = this.host.getManager();

        // The view model is created first so that the view can be bound to it below. createApi
        // runs last, so the API object can rely on the view and view model already existing.
        viewModel = createViewModel();                  // 创建 viewModel
        view = createView();                            // 创建 view 层

        componentApi = createApi();                     // 创建对外接口类

        // createView may return null for a component with no UI. In that case no binding happens
        // and dynamicResIds are ignored.
        if (view != null) {
            view.bindViewModel(viewModel);              // 绑定 view 和 view model
            view.setViewResIds(dynamicResIds);          // 设置 view 需要动态改变的资源 id
        }
    }

    public ComponentStore getHost() {
        return host;
    }

    public ComponentManager getManager() {
        return manager;
    }

    public V getView() {
        return view;
    }

    public VM getViewModel() {
        return viewModel;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    protected abstract VM createViewModel();

    protected abstract V createView();

    protected abstract API createApi();


}
