/*
 * Two environment resolvers, each mapping a declared service type to the type actually used. Any
 * other type, including null, maps to 0.
 */
package tv.athena.live.request.env

internal enum class YYServiceEnv : ServiceTypeResolver {
    TEST {
        override fun getServiceType(type: Int?): Int {
            return when (type) {
                // In TEST, 60035 and 15013 both resolve to 60035 and 22014 stays itself, while
                // PRODUCT folds all three into 15013.
                60035,
                15013 -> 60035
                22014 -> 22014
                else -> 0
            }
        }
    },
    PRODUCT {
        override fun getServiceType(type: Int?): Int {
            return when (type) {
                60035,
                15013,
                22014 -> 15013
                else -> 0
            }
        }
    }
}
