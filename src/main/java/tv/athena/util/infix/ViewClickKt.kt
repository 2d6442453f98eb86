/*
 * Infix helper that lets a lambda be set as a View's click listener, as in button click { }.
 */
package tv.athena.util.infix

import android.view.View

infix fun View.click(listener: (View) -> Unit) {
    setOnClickListener { listener(it) }
}
