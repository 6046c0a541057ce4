package ktx

import android.annotation.SuppressLint
import android.content.SharedPreferences

/**
 * Perform edit on a [SharedPreferences]. The new content is then committed with either [SharedPreferences.Editor.apply]
 * or [SharedPreferences.Editor.commit].
 *
 * @param commit if an explicit [SharedPreferences.Editor.commit] should be made
 * @param action the action that should be performed on the [SharedPreferences.Editor] passed as `it`
 */
@SuppressLint("ApplySharedPref")
inline fun SharedPreferences.edit(commit: Boolean = false, action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    action(editor)
    // commit writes synchronously and its boolean result is dropped here. apply writes in the
    // background, so a read right after may not see the change on disk.
    if (commit) {
        editor.commit()
    } else {
        editor.apply()
    }
}
