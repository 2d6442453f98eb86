/*
 * Receives a written key, its value and the store name as group.
 */
package tv.athena.util.pref

interface PrefMonitor {
    fun report(prefKey: String, prefValue: String, group: String)
}
