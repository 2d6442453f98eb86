package tv.athena.util.infix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 *  Quickly inflate a view with viewGroup and context
 */
infix fun ViewGroup.inflate(layoutResId: Int): View {
    // attachToRoot is false, so the parent only supplies layout params. The caller still has to
    // add the view.
    return LayoutInflater.from(context).inflate(layoutResId, this, false)
}
