package com.cyratix.jolive.app.env

/**
 * The production environment: BaseEnv's server and revenue settings with every test flag off.
 */
class OfficialEnv : BaseEnv(testEnv = false) {
    override fun toString(): String {
        return "Official"
    }
}
