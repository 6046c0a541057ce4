/*
 * Holds the log tag, layout resource name and view tag FragmentHelper uses.
 */
package app.ui

/**
 * Fragment constants.
 */
object FragmentConstants {
    const val TAG = "FragmentHelper"
    const val BASE_FRAME_LAYOUT = "com_pridalio_android_ixrorio_base_frame"
    const val CONTENT_FRAME_TAG = "content_frame"
}
