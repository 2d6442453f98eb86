/*
 * Builds room components from lists of component classes. initComponent2 stores the uid, wires the
 * provider to this manager and its store, and builds a config. It then initialises the components,
 * signals ready, and calls onCreate on them. lazyLoadComponent repeats the ready and create steps
 * for the components returned from a later initComponents call. destroyComponents calls onDestroy
 * on every component, then clears both maps.
 */
package tv.athena.live.room

import tv.athena.live.base.arch.IComponentApi
import tv.athena.live.base.arch.LiveComponent
import tv.athena.live.base.manager.ComponentConfigBuilder
import tv.athena.live.base.manager.ComponentManager
import tv.athena.live.utils.AthLiveLog

class LiveRoomComponentManager: ComponentManager() {

    companion object {
        const val TAG2 = "LiveRoomComponentManager"
    }

    /**
     * Guards initAllComponents so the initial onCreate pass runs at most once.
     */
    private var initialized = false

    fun initComponent2(
            roomId: String? = null,
            uid: Long?,
            components: List<Class<out IComponentApi>>?) {

        AthLiveLog.info(TAG2, "initComponent(\n$roomId, \n$uid, \n$components)")

        // A null uid leaves store.myUid unchanged.
        uid?.let {
            store.myUid = it
        }
        provider.manager = this
        provider.viewModel = store

        // A null component list builds an empty config.
        val config = ComponentConfigBuilder().apply {
            components?.forEach {
                addComponent(it)
            }
        }.build()

        initComponents(config)

        // All components are told they are ready before any of them receives onCreate.
        notifyComponentsReady()

        initAllComponents()
    }

    fun lazyLoadComponent(components: List<Class<out IComponentApi>>?): ArrayList<LiveComponent<*>> {
        AthLiveLog.info(TAG2, "lazyLoadComponent: $components")

        val config = ComponentConfigBuilder().apply {
            components?.forEach {
                addComponent(it)
            }
        }.build()

        // Only the components returned here receive onComponentsReady and onCreate. Ready is sent
        // to all of them before create.
        val liveComponents = initComponents(config)

        liveComponents.forEach {
            it.onComponentsReady()
        }

        liveComponents.forEach {
            it.onCreate()
        }

        return liveComponents
    }

    fun destroyComponents() {
        AthLiveLog.info(TAG2, "deInitComponent  " + this)
        destroyAllComponents()
        // Clearing after onDestroy means getComponents returns an empty map from then on.
        components.clear()
        componentApis.clear()
    }

    private fun destroyAllComponents() {
        val componentKeys = components.keys
        for (key in componentKeys) {
            components[key]?.onDestroy()
        }
    }

    private fun initAllComponents() {
        if (initialized) {
            return
        }
        val componentKeys = components.keys
        for (key in componentKeys) {
            components[key]?.onCreate()
        }
        initialized = true
    }

    /**
     * Returns the manager's components map directly, with no copy made here.
     */
    fun getComponents(): Map<Class<out LiveComponent<*>>, LiveComponent<*>> = components

}
