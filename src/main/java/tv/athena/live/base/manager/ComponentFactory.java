/*
 * Creates a LiveComponent for an API class by looking up its provider class, instantiating it
 * reflectively and asking it to build the implementation. Every failure is logged and yields null
 * instead of an exception.
 */
package tv.athena.live.base.manager;

import android.util.Log;

import tv.athena.live.api.IComponentProvider;
import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.LiveComponent;
import tv.athena.live.utils.AthLiveLog;

class ComponentFactory {

    public static LiveComponent newComponent(Class<? extends IComponentApi> componentApi) {
        Class<? extends IComponentProvider> componentProvider = null;
        LiveComponent liveComponent = null;

        try {
            componentProvider = IComponentProvider.Companion.getComponentProviderClazz(componentApi);
        } catch (Exception e) {
            AthLiveLog.errorFormat("ComponentFactory", "getComponentProviderClazz error:" + " \n" + Log.getStackTraceString(e));
        }

        // A missing provider class or a failed lookup both lead to a null return.
        if (componentProvider != null) {
            try {
                IComponentProvider provider = componentProvider.newInstance();
                // A built object that is not a LiveComponent throws ClassCastException, which is
                // caught, so null is returned.
                liveComponent = (LiveComponent) provider.buildImpl(componentApi);
            } catch (Exception e) {
                AthLiveLog.errorFormat("ComponentFactory", "newComponentInstanceByProvider error:" + " \n" + Log.getStackTraceString(e));
            }
        }

        return liveComponent;
    }
}
