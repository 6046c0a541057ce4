/*
 * Domain choice for a migration configuration; the Builder defaults to TOAST.
 */
package com.calrilia.android.hsp.migration

import androidx.annotation.Keep

@Keep
enum class HSPDomain {
    TOAST,
    KAKAO
}
