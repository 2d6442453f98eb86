/*
 * Ties a component's view model to the component lifecycle: after the base onCreate it attaches
 * the view model, and after onDestroy it detaches it. It also holds the owning room, which is set
 * by setRoom and cleared by clearRoom. The message callbacks do nothing by default and exist for
 * subclasses to override.
 */
package tv.athena.live.base.mvvm;

import java.util.List;

import tv.athena.live.base.arch.IComponentApi;
import tv.athena.live.base.arch.ComponentViewBinder;
import tv.athena.live.room.AthLiveRoomBase;

/**
 * 业务组件基类，通过实现其生命周期方法和 API 接口方法落地业务组件
 */
public abstract class LiveRoomComponent<API extends IComponentApi, V extends ComponentViewBinder, VM extends ComponentHolder>
        extends MvvmComponent<API, V, VM> {

    public AthLiveRoomBase room;

    @Override
    public void onCreate() {
        super.onCreate();

        // viewModel is null when createViewModel returned null, and in that case there is nothing
        // to attach.
        if (viewModel != null) {
            viewModel.attachComponent(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (viewModel != null) {
            viewModel.detachComponent();
        }
    }

    public void setRoom(AthLiveRoomBase room) {
        this.room = room;
    }

    public void clearRoom() {
        this.room = null;
    }

    public void onStreamMessage(String message) {

    }

    public void onChannelMessage(String message) {

    }

    public void onCustomMessage(String message) {

    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName();
    }

    public List<Class<? extends IComponentApi>> getComponentApis() {
        // The default is null, not an empty list, so callers must check for null.
        return null;
    }


    @Override
    public int getPriority() {
        return 0;
    }
}
