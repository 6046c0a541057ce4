/*
 * Shows a full-screen dimmed backdrop, launches another activity on top of it, and passes that
 * activity's result back to whoever started this one. onCreate styles the backdrop from the intent
 * extras and starts the target with requestCode. onActivityResult acts only on that code, forwards
 * the result with setResult, and then either starts a target again or finishes. The requestCode
 * field is the state the two methods share.
 */
package com.pridalio.android.gamebase.base.activity

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.transition.Fade
import android.view.ViewGroup
import android.view.Window
import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.base.log.Logger

class GamebaseDimmedActivity : Activity() {
    /**
     * Stays -1 until onCreate reads requestCodeAfterDimmed, so no result can match before a
     * launch.
     */
    private var requestCode = -1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            setResult(resultCode, data)
            // When the returned data sets keepActivityAlive, the backdrop stays and a target is
            // started again instead of finishing. The result has already been set, so it still
            // reaches the caller when the backdrop later closes.
            if (data?.getBooleanExtra(
                "keepActivityAlive", false) == true) {
                this.requestCode = this.intent.getIntExtra(
                    "requestCodeAfterDimmed", 0)
                val cls = this.intent.extras?.get("activityAfterDimmed") as Class<*>
                val intent = Intent(this, cls).apply {
                    this@GamebaseDimmedActivity.intent.extras?.let {
                        putExtras(it)
                    }
                    // Result extras are added after the original extras, so a key present in both
                    // takes the returned value.
                    data?.extras?.let {
                        putExtras(it)
                    }
                }
                startActivityForResult(intent, this.requestCode)
            } else {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Content transitions must be requested before super.onCreate and setContentView, which is
        // why this block comes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.run {
                requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)
                enterTransition = Fade()
                exitTransition = Fade()
            }
        }

        Logger.d("GamebaseDimmedActivity", "GamebaseDimmedActivity.onCreate()")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dimmed_fullscreen)

        intent.extras?.run {
            if (containsKey("parentActivitySystemUiVisibility")) {
                try {
                    window.decorView.run {
                        systemUiVisibility += get("parentActivitySystemUiVisibility") as Int
                    }
                } catch (e: Exception) {
                }
            }
            if (containsKey("dimmedColor")) {
                findViewById<ViewGroup>(R.id.activity_dimmed_fullscreen)?.run {
                    setBackgroundColor(get("dimmedColor") as Int)
                }
            }
            if (containsKey("activityAfterDimmed") &&
                containsKey("requestCodeAfterDimmed")
            ) {
                requestCode = getInt("requestCodeAfterDimmed")
                val cls = get("activityAfterDimmed") as Class<*>
                val intent = Intent(this@GamebaseDimmedActivity, cls).apply {
                    putExtras(this@run)
                }
                // After recreation the target is already running above this activity, so it is
                // launched only on a fresh start. requestCode is still restored above, so the
                // target's result matches.
                if (savedInstanceState == null) {
                    startActivityForResult(intent, requestCode)
                }
            } else {
                finish()
            }
        } ?: run {
            finish()
        }
    }
}
