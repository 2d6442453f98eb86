/*
 * Supplies fixed test values to BaseEnv callers: getRegion returns the base URL string,
 * getRevenueConfig returns one shared RevenueConfig instance, and toString labels the environment
 * Test.
 */
package com.cyratix.jolive.debuglab

import com.cyratix.jolive.app.env.BaseEnv
import com.cyratix.jolive.baseapi.state.RevenueConfig

class TestEnvironmentConfig : BaseEnv() {
    private val baseUrl: String = "http://api-test.example"
    private val config: RevenueConfig = RevenueConfig("turnover_us_im_test", 2147483657)

    override fun getRegion(): String {
        return baseUrl
    }

    override fun getRevenueConfig(): RevenueConfig {
        return config
    }

    override fun toString(): String {
        return "Test"
    }
}
