package tv.athena.filetransfer.api

/**
 * The order in which waiting transfers start: HIGH first, then MIDDLE, then LOW.
 */
object Prioritylevel {
    const val LOW = 0
    const val MIDDLE = 1
    const val HIGH = 2
}
