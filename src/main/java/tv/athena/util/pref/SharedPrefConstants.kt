/*
 * File-private constants: a preferences file name and a comma separator.
 */
package tv.athena.util.pref

private const val SHARED_PREF_NAME = "YSharedPref"
private const val SEPARATOR = ","
