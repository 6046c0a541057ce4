/*
 * Starts GamebaseDimmedActivity for result in place of a target activity, packing the target
 * class, dim colour, caller's request code and parent system UI flags into its intent.
 */
package dimmed.activity

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import com.pridalio.android.gamebase.base.activity.GamebaseDimmedActivity

object DimmedActivityLauncher {

    const val REQUEST_CODE_DIMMED_ACTIVITY: Int = 141

    const val PARAM_PARENT_SYSTEM_UI_VISIBILITY = "parentActivitySystemUiVisibility"
    const val PARAM_KEEP_ALIVE = "keepActivityAlive"

    private fun startActivityWithTransition(activity: Activity, intent: Intent) {
        val options = ActivityOptions.makeSceneTransitionAnimation(activity)
        activity.startActivityForResult(intent, REQUEST_CODE_DIMMED_ACTIVITY, options.toBundle())
    }

    /**
     * The dimmed activity is always launched with REQUEST_CODE_DIMMED_ACTIVITY (141), and the
     * caller's requestCode travels only as the requestCodeAfterDimmed extra.
     */
    @JvmStatic
    fun Activity.startActivityForResultWithDimmed(
        targetActivity: Class<*>,
        dimmedColor: Int = Color.parseColor("#80000000"),
        extras: Bundle?,
        requestCode: Int
    ) {
        val dimmedActivity = Intent(this, GamebaseDimmedActivity::class.java).apply {
            putExtra(PARAM_PARENT_SYSTEM_UI_VISIBILITY, window.decorView.systemUiVisibility)
            putExtra("activityAfterDimmed", targetActivity)
            putExtra("dimmedColor", dimmedColor)
            putExtra("requestCodeAfterDimmed", requestCode)
            // Caller extras are merged last, so a key equal to one of the fixed ones replaces it.
            if (extras != null) {
                putExtras(extras)
            }
        }

        // From Lollipop on, the launch runs on the UI thread with a scene-transition bundle; older
        // versions start it directly from the current thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            runOnUiThread {
                startActivityWithTransition(
                    this, dimmedActivity
                )
            }
        } else {
            startActivityForResult(dimmedActivity, REQUEST_CODE_DIMMED_ACTIVITY)
        }
    }

}
