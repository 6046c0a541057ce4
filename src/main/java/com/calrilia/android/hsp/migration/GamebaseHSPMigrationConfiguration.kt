/*
 * Holds one migration's settings as read-only values, created only through the nested Builder. A
 * caller passes the two required ids to newBuilder, chains setters for the rest, and calls build,
 * which copies the builder's current fields into a new instance. Fields never set keep the
 * builder's defaults, and later builds from the same builder give separate instances.
 */
package com.calrilia.android.hsp.migration

import androidx.annotation.Keep
import com.calrilia.android.hsp.migration.report.JsonModel
import api.ApiEntry

/**
 * The constructor is private, so instances come only from Builder.build, and all nine properties
 * are vals fixed at that moment.
 */
@Keep
class GamebaseHSPMigrationConfiguration private constructor(
    val hspGameId: String,
    val gamebaseAppId: String,
    val domain: HSPDomain,
    val gameType: HSPGameType,
    val termsAgreedUser: Boolean,
    val hspLaunchingZone: String,
    val gamebaseZoneType: String,
    val gamebaseSandbox: Boolean,
    val keepHspData: Boolean,
) : JsonModel() {
    /**
     * Each setter overwrites one field and returns this same Builder, so calls chain and the last
     * call for a field wins.
     */
    @Keep
    class Builder(private var hspGameId: String, private var gamebaseAppId: String) {
        /**
         * Defaults: TOAST domain, ONEBUILD game type, terms not agreed, both zones "real", and
         * sandbox and keepHspData off.
         */
        private var domain: HSPDomain = HSPDomain.TOAST
        private var gameType: HSPGameType = HSPGameType.ONEBUILD
        private var termsAgreedUser: Boolean = false

        private var hspLaunchingZone: String = "real"
        private var gamebaseZoneType: String = "real"
        private var gamebaseSandbox: Boolean = false
        private var keepHspData: Boolean = false

        fun setDomain(domain: HSPDomain): Builder {
            this.domain = domain
            return this
        }

        fun setGameType(gameType: HSPGameType): Builder {
            this.gameType = gameType
            return this
        }

        fun setTermsAgreedUser(agreed: Boolean): Builder {
            this.termsAgreedUser = agreed
            return this
        }

        fun setHspLaunchingZone(zoneType: String): Builder {
            this.hspLaunchingZone = zoneType
            return this
        }

        fun setGamebaseZoneType(zoneType: String): Builder {
            this.gamebaseZoneType = zoneType
            return this
        }

        fun setGamebaseSandbox(sandbox: Boolean): Builder {
            this.gamebaseSandbox = sandbox
            return this
        }

        fun setKeepHspData(keepData: Boolean): Builder {
            this.keepHspData = keepData
            return this
        }

        fun build() = GamebaseHSPMigrationConfiguration(
            hspGameId,
            gamebaseAppId,
            domain,
            gameType,
            termsAgreedUser,
            hspLaunchingZone,
            gamebaseZoneType,
            gamebaseSandbox,
            keepHspData,
        )
    }

    companion object {
        @Keep
        @ApiEntry
        @JvmStatic
        fun newBuilder(hspGameId: String, gamebaseAppId: String) = Builder(hspGameId, gamebaseAppId)
    }
}
