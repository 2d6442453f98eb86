package tv.athena.share.api

/**
 * Share setup returned by IShareService.config(); apply() installs the share implementation.
 */
interface IShareConfig {
    fun apply(): Boolean
}
