package app.ui

import android.app.Fragment
import android.os.Bundle
import app.util4.NetworkState
import app.util4.ResourceResolver
import com.pridalio.android.ralbedor.ui.RalbeDorToast

/**
 * Base fragment.
 */
open class ToastFragment : Fragment() {


    /**
     * Shows a toast with the string resource of the given name.
     *
     * @param name string resource name
     */
    fun showResourceToast(name: String) {
        // Duration 0 is passed straight through; the text comes from the named string resource.
        RalbeDorToast.showToast(
            activity,
            ResourceResolver.getResourceString(activity.applicationContext, name),
            0
        )
    }


    /**
     * True only while the attached activity reports a network connection.
     */
    fun isActivityReady(): Boolean {
        return NetworkState.isNetworkConnected(activity)
    }

    fun resetActivity() {
        NetworkState.showNetworkErrorDialog(activity)
    }

    /**
     * Marks the fragment as visible again after its state is saved.
     *
     * @param outState
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Set after the superclass saves state, so the saved bundle keeps the earlier hint.
        userVisibleHint = true
    }
}
