package auth.profile

/**
 * Reported through PaycoAuthProvider.getAdapterVersion and logged at startup.
 */
object PaycoInfo {

    /** 어댑터 버전 */
    const val adapterVersion = "2.66.3"
}
