package ktx

import android.content.Context

/** Looks a system service up by its class. */
object ContextServices {
    /**
     * Context.getSystemService(Class) needs API 23. It returns null when the class is not a system
     * service.
     */
    @JvmStatic
    fun <T> getSystemService(context: Context, serviceClass: Class<T>): T? = context.getSystemService(serviceClass)
}
