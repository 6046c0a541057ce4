/*
 * Adds a platform Fragment to an activity, placing it in the view tagged CONTENT_FRAME_TAG inside
 * the layout named by BASE_FRAME_LAYOUT. addFragment asks getContentFrameId for the container id,
 * which inflates that layout through inflateBaseFrame; inflation errors are logged and give id 0.
 */
package app.ui

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import api.ApiEntry
import ralbedor.log.Logger
import app.ui.FragmentConstants.BASE_FRAME_LAYOUT
import app.ui.FragmentConstants.CONTENT_FRAME_TAG
import app.ui.FragmentConstants.TAG
import app.util4.ResourceResolver

/**
 * Fragment helper.
 */
class FragmentHelper {

    companion object {

        fun inflateBaseFrame(context: Context): View? {
            try {
                return LayoutInflater.from(context).inflate(
                    ResourceResolver.getResourceId(context, BASE_FRAME_LAYOUT, "layout"), null
                )
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error(TAG, e.message)
            }
            return null
        }

        /**
         * Inflates a detached copy of the base layout on each call only to read an id, then drops
         * it; returns 0 when inflation fails.
         */
        fun getContentFrameId(activity: Activity): Int {
            val context: Context = activity.applicationContext
            var contentFrameId = 0

            // Base layout inflate
            val baseFrameLayout = inflateBaseFrame(context)
            if (baseFrameLayout != null) {
                // Content frame id calculate.
                val contentFrame = baseFrameLayout.findViewWithTag<View>(CONTENT_FRAME_TAG)
                // A tagged view with no id yields View.NO_ID (-1).
                contentFrameId = contentFrame.id
            } else {
                Logger.error(TAG, "layout is null")
            }

            return contentFrameId
        }

        @JvmStatic
        @ApiEntry
        fun addFragment(activity: Activity, fragment: Fragment, bundle: Bundle, tag: String? = null) {
            if (activity.isFinishing) {
                return
            }

            fragment.arguments = bundle
            // fragment add to the activity.
            val fragmentManager = activity.fragmentManager
            val transaction = fragmentManager.beginTransaction()
            transaction.add(getContentFrameId(activity), fragment, tag)
            transaction.show(fragment)
            // Unlike commit, this does not throw once the activity's state is saved, but the add
            // may be lost on restore.
            transaction.commitAllowingStateLoss()
        }
    }
}
