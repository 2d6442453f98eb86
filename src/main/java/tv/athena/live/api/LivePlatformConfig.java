/*
 * Settings object the caller fills in and passes to LivePlatformSdk.init. It owns one CommonConfig
 * for its whole life, which the log delegate, compAppId and application context setters write
 * into, plus a list of module configs that init iterates. setLogDelegate and setCompAppId return
 * this for chaining; setApplicationContext does not.
 */
package tv.athena.live.api;

import android.content.Context;

import java.util.ArrayList;

import tv.athena.live.common.BaseConfig;
import tv.athena.live.common.CommonConfig;

/**
 * LivePlatformSdk 在初始化时用于配置SDK的基本信息，在调用LivePlatformSdk.init()时配置
 */
public class LivePlatformConfig {

    /**
     * Final and created with the object, so getCommonConfig always returns the same instance and
     * every setter below writes into it.
     */
    private final CommonConfig commonConfig = new CommonConfig();

    // 直播SDK中各个子模块的配置信息
    private final ArrayList<BaseConfig> moduleConfigs = new ArrayList<>();

    /**
     * 添加子模块配置信息
     *
     * @param configBean 由业务方传递的子模块配置信息
     */
    public void addModelConfig(BaseConfig configBean) {

        // A null module config is silently ignored.
        if (null == configBean) {
            return;
        }

        // contains uses equals, so a config equal to one already added is skipped and each module
        // config is held once.
        if (!moduleConfigs.contains(configBean)) {
            this.moduleConfigs.add(configBean);
        }
    }

    /**
     * Returns the live list itself, which LivePlatformSdk.init iterates and passes on.
     */
    public ArrayList<BaseConfig> getModuleConfigs() {
        return moduleConfigs;
    }

    public ILogDelegate getLogDelegate() {
        return commonConfig.getLogDelegate();
    }

    /**
     * 配置日志代理
     *
     * @param logDelegate 日志代理
     * @return 当前配置对象
     */
    public LivePlatformConfig setLogDelegate(ILogDelegate logDelegate) {
        commonConfig.setLogDelegate(logDelegate);
        return this;
    }

    public LivePlatformConfig setCompAppId(String compAppId) {
        commonConfig.setCompAppId(compAppId);
        return this;
    }

    public String getCompAppId() {
        return commonConfig.getCompAppId();
    }

    public void setApplicationContext(final Context context) {
        // Stores context.getApplicationContext(), so passing an Activity keeps the application
        // context rather than the Activity; a null context throws NullPointerException.
        commonConfig.setApplicationContext(context.getApplicationContext());
    }

    public Context getApplicationContext() {
        return commonConfig.getApplicationContext();
    }

    public CommonConfig getCommonConfig() {
        return commonConfig;
    }

    @Override
    public String toString() {
        return "LivePlatformConfig{" +
                "commonConfig=" + commonConfig +
                ", moduleConfigs=" + moduleConfigs +
                '}';
    }
}
