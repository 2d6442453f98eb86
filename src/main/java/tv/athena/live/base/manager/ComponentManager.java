/*
 * Concrete manager that creates one CommonViewModel and one ComponentStore in its constructor and
 * hands the store to components as their context.
 */
package tv.athena.live.base.manager;

import tv.athena.live.base.arch.ComponentContext;
import tv.athena.live.base.mvvm.CommonViewModel;
import tv.athena.live.base.mvvm.ComponentStore;

/***
 *
 * 管理及实现ComponentApi、Internal接口类
 */
public class ComponentManager extends ComponentManagerBase{
    protected CommonViewModel store;
    protected ComponentStore provider;
    public ComponentManager() {
        store = new CommonViewModel();
        provider = new ComponentStore();
    }

    /**
     * Every component initialized by this manager receives the same ComponentStore instance.
     */
    @Override
    public ComponentContext getContext() {
        return getMvvmProvider();
    }

    public ComponentStore getMvvmProvider() {
        return this.provider;
    }

    public CommonViewModel getMvvmStore() {
        return this.store;
    }
}
