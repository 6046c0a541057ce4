package ui

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A spinner over the activity while a page loads. show() adds it after delayMillis (a page that
 * loads sooner never shows it), over a dimmed background when dimmed, taking the touches meant
 * for the views below when blockTouch (by default: at once, dimmed, blocking); hide() removes it,
 * or cancels it if not yet shown.
 */
class LoadingView {
    private val handler = Handler(Looper.getMainLooper())
    private var overlay: FrameLayout? = null
    private var pending: Runnable? = null

    @JvmOverloads
    fun show(activity: Activity, dimmed: Boolean = true, blockTouch: Boolean = true, delayMillis: Int = 0) {
        // A second show() replaces the first: its pending task is cancelled and its overlay
        // removed.
        hide()
        val task = Runnable {
            // Cleared first, so a hide() after this point removes the overlay instead of
            // cancelling the task.
            pending = null
            val layout = FrameLayout(activity)
            if (dimmed) {
                layout.setBackgroundColor(Color.argb(0x80, 0, 0, 0))
            }
            // A clickable layout consumes touches, so the views below get none while it is up.
            layout.isClickable = blockTouch
            layout.addView(
                ProgressBar(activity),
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
            activity.addContentView(
                layout,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            overlay = layout
        }
        pending = task
        // Even with no delay the overlay appears on a later main-loop pass, not inside show().
        handler.postDelayed(task, delayMillis.toLong())
    }

    fun hide() {
        // Callers may end their work on another thread; the views are touched on the main one.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { hide() }
            return
        }
        pending?.let { handler.removeCallbacks(it) }
        pending = null
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
    }
}
