/*
 * Keeps one shared registry that maps each consumer class to a single instance. initConsumers
 * creates those instances by reflection and hands each one its config through onInit.
 * dispatchServerConfig stores the whole server map and gives every registered consumer a map
 * limited to the keys it expects. getExpectedServerConfigurationKeys and getConsumer only see
 * consumers that initConsumers has already registered, so initConsumers must be called first.
 */
package tv.athena.live.common;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.athena.live.utils.AthLiveLog;

/**
 * Config消费者提供者
 */
public class ConfigConsumerManager {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ConfigConsumerManager instance;

    private HashMap<Class<? extends ConfigConsumer>, ConfigConsumer> consumers = new HashMap<>();

    /**
     * 服务器下发的所有配置
     */
    private Map<String, String> serverConfigs = new HashMap<>();

    private ConfigConsumerManager() {
    }

    public static ConfigConsumerManager getInstance() {
        if (instance == null) {
            instance = new ConfigConsumerManager();
        }
        return instance;
    }

    public void initConsumers(List<BaseConfig> configs) {
        Class<? extends ConfigConsumer> cls;
        ConfigConsumer consumerInstance;
        for (BaseConfig config : configs) {
            cls = config.getConsumerImplCls();
            // A class that is already registered is not created again; its existing instance gets
            // onInit again with the new config. For example, two configs naming the same class
            // give one instance and two onInit calls.
            if (!consumers.containsKey(cls)) {
                consumerInstance = newConsumerInstance(cls);
                // The result is null when the config has no class or instantiation failed. That
                // config is then skipped and nothing is registered, so a later config with the
                // same class tries again.
                if (consumerInstance == null) {
                    AthLiveLog.warn("ConfigConsumerSupplier", "initConfigConsumer: newConsumerInstance null: " + config.getConsumerImplCls());
                    continue;
                }

                consumers.put(cls, consumerInstance);
                consumerInstance.onInit(config);
            } else {
                consumerInstance = consumers.get(cls);
                AthLiveLog.warn("ConfigConsumerSupplier", "initConfigConsumer: Duplicate init consumer:" + consumerInstance);
                if (consumerInstance != null) {
                    consumerInstance.onInit(config);
                }
            }
        }
    }

    public ArrayList<String> getExpectedServerConfigurationKeys(List<BaseConfig> configs) {
        // Keys are gathered in config order and duplicates are not removed. A config whose class
        // is unregistered adds no keys.
        ArrayList<String> keys = new ArrayList<>();

        ConfigConsumer consumer;
        Class<? extends ConfigConsumer> cls;
        for (BaseConfig config : configs) {
            cls = config.getConsumerImplCls();
            if (cls != null) {
                consumer = consumers.get(cls);
                if (consumer != null) {
                    keys.addAll(consumer.expectServerConfigurationKeys());
                }
            }
        }

        return keys;
    }

    /**
     * 根据服务器下发的改动更新配置
     */
    public void dispatchServerConfig(Map<String, String> serverConfig) {
        // Replaces the stored map entirely instead of merging, so keys missing from this update
        // are dropped.
        serverConfigs.clear();
        serverConfigs.putAll(serverConfig);

        // 局部更新
        for (Map.Entry<Class<? extends ConfigConsumer>, ConfigConsumer> entry : consumers.entrySet()) {
            // Every expected key is put in the map even when the server did not send it. For
            // example, if a consumer expects a and b and the server sends only a=1, the consumer
            // receives {a=1, b=null}.
            Map<String, String> configs = new HashMap<>();

            ConfigConsumer consumer = entry.getValue();
            List<String> expectedKeys = consumer.expectServerConfigurationKeys();
            for (String key : expectedKeys) {
                configs.put(key, serverConfig.get(key));
            }

            consumer.onConfigFromServer(configs);
        }
    }

    public <T extends ConfigConsumer> T getConsumer(Class<T> cls) {
        // Unchecked cast that returns null when the class was never registered.
        return (T) consumers.get(cls);
    }

    private ConfigConsumer newConsumerInstance(Class<? extends ConfigConsumer> cls) {
        if (cls != null) {
            try {
                // Needs an accessible no-argument constructor. Any failure is logged with its
                // stack trace, and the method falls through to return null.
                return cls.newInstance();
            } catch (Exception e) {
                AthLiveLog.errorFormat("ConfigConsumerSupplier", "newConsumerInstance: " + Log.getStackTraceString(e));
            }
        }

        return null;
    }

    private Class<? extends ConfigConsumer> createClassFromName(String className) {
        try {
            // Returns null, after logging, when the class cannot be found or loaded.
            return (Class<? extends ConfigConsumer>) Class.forName(className);
        } catch (Exception e) {
            AthLiveLog.errorFormat("ConfigConsumerSupplier", "createClassFromName: " + Log.getStackTraceString(e));
        }

        return null;
    }
}
