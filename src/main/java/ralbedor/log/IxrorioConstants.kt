/*
 * Holds the prefix the RalbeDor logger puts before every message.
 */
package ralbedor.log

internal object IxrorioConstants {
  const val tag = "[RalbeDor]"
}
