/*
 * Activity base whose isHelperActive returns NetworkState.isNetworkConnected for this activity and
 * whose resetHelper calls NetworkState.showNetworkErrorDialog on it.
 */
package app.ui

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import app.util4.NetworkState

/**
 * Base fragment activity.
 */
open class BaseFragmentActivity : AppCompatActivity() {

    fun isHelperActive(): Boolean {
        val context: Context = this
        return NetworkState.isNetworkConnected(context)
    }

    fun resetHelper() {
        NetworkState.showNetworkErrorDialog(this)
    }
}
