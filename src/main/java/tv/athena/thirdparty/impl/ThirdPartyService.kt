/*
 * Axis lifecycle service whose only role is handing out the shared ThirdPartyConfig singleton;
 * initialize and destroy do nothing.
 */
package tv.athena.thirdparty.impl

import tv.athena.core.axis.ServiceLifecycle
import tv.athena.thirdparty.api.IThirdPartyConfig
import tv.athena.thirdparty.api.IThirdPartyService

/**
 * 第三方登录服务
 */
class ThirdPartyService : ServiceLifecycle, IThirdPartyService {

    override fun initialize() {

    }

    override fun config(): IThirdPartyConfig {
        return ThirdPartyConfig
    }

    override fun destroy() {

    }
}
