package tv.athena.util.permissions.helper

/**
 * What to do with the outcome of a permission request: the permissions granted or denied, or
 * Unit on return from a settings page.
 */
interface ActionCallback<T> {
    fun onCallback(data: T)
}
