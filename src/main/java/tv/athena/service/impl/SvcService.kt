/*
 * Lifecycle service whose initialize and destroy do nothing; config always returns the shared
 * SvcConfigImpl object.
 */
package tv.athena.service.impl

import tv.athena.core.axis.ServiceLifecycle
import tv.athena.service.api.ISvcConfig
import tv.athena.service.api.ISvcService

/**
 * 基础通信服务的实现
 *
 * @suppress
 */
class SvcService : ServiceLifecycle, ISvcService {
    override fun initialize() {
    }

    override fun destroy() {
    }

    override fun config(): ISvcConfig {
        return SvcConfigImpl
    }

}
