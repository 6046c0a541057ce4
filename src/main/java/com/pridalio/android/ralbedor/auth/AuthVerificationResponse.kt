package com.pridalio.android.ralbedor.auth

import android.os.Parcel
import android.os.Parcelable

/**
 * The result of the identity verification page: its token and result code and message, as its
 * callback URL (hid://identity/verification) carries them.
 */
class AuthVerificationResponse(val token: String?, val resultCode: Int, val resultMessage: String?) : Parcelable {

    override fun describeContents() = 0

    /**
     * The write order (token, resultCode, resultMessage) must match the reads in CREATOR.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(token)
        parcel.writeInt(resultCode)
        parcel.writeString(resultMessage)
    }

    override fun toString() = "AuthVerificationResponse(token=$token, resultCode=$resultCode, resultMessage=$resultMessage)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AuthVerificationResponse> {
            override fun createFromParcel(parcel: Parcel) =
                AuthVerificationResponse(parcel.readString(), parcel.readInt(), parcel.readString())

            override fun newArray(size: Int) = arrayOfNulls<AuthVerificationResponse>(size)
        }
    }
}
