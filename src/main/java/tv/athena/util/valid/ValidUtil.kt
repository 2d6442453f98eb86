package tv.athena.util.valid

/**
 * Validity checks of the athena libraries.
 */
object ValidUtil {

    /** A value is invalid when it is null or empty. */
    @JvmStatic
    fun isInvalid(value: CharSequence?): Boolean = value.isNullOrEmpty()
}
