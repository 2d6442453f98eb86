package tv.athena.live.streambase.config;

/**
 * Supplies a string that the business side defines; this interface imposes no format.
 */
public interface ConfigProvider {
    /**
     * 获取业务方自定义的参数
     *
     * @return stringValue
     */
    String getConfigValue();
}
