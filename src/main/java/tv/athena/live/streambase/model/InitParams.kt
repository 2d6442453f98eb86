/*
 * Carries the names and ids given at init; equality and hashing cover all four fields, and two
 * null names count as equal.
 */
package tv.athena.live.streambase.model

/**
 * @Description
 *     Classes for related to live scene parameters for init
 */
data class InitParams(
    val appName: String?,
    val buzName: String?,
    val appId: Int,
    val sceneId: Int
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as InitParams

        if (appName != other.appName) return false
        if (buzName != other.buzName) return false
        if (appId != other.appId) return false
        return sceneId == other.sceneId
    }

    override fun hashCode(): Int {
        // A null name contributes 0, so (null, null, 1, 2) hashes to 31*1+2 = 33.
        var result = appName?.hashCode() ?: 0
        result = 31 * result + (buzName?.hashCode() ?: 0)
        result = 31 * result + appId
        result = 31 * result + sceneId
        return result
    }
}
