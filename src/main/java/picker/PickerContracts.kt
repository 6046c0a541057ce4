package picker

import android.content.Context
import android.os.Build
import android.os.ext.SdkExtensions

/**
 * The system photo picker's availability: Android 13 and later, or Android 11 and 12 with the
 * SDK extension level 2 that brings it.
 */
object PickerContracts {
    object PickMedia {
        @JvmStatic
        fun isPhotoPickerAvailable(context: Context): Boolean =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ||
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                    SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2)
    }
}
