/*
 * Static entry points that guard and forward terms operations. queryTerms, showTerms and
 * updateTerms each first check whether GamebaseCore reports itself initialized; if it does not,
 * they log a warning, report an error through the callback and stop. Otherwise they cache a
 * non-null activity on GamebaseCore and delegate to GamebaseTermsHelper with the core's terms
 * object. GamebaseCore must therefore be initialized before any of the three calls does real work.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.data.GamebaseDataContainer
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.terms.GamebaseTermsConfiguration
import com.pridalio.android.gamebase.terms.data.GamebaseQueryTermsResult
import com.pridalio.android.gamebase.terms.data.GamebaseUpdateTermsConfiguration
import app.gamebase.terms.GamebaseTermsHelper

internal class TermsManager
{
    // A named companion object with @JvmStatic members lets Java callers reach these functions as
    // static methods on TermsManager.
    companion object TermsImpl
    {
        @GamebaseCore.NeedsActivityCache
        @GamebaseCore.RequiresInitialized
        @JvmStatic
        fun queryTerms(
            activity: Activity?,
            callback: GamebaseDataCallback<GamebaseQueryTermsResult>?
        )
        {
            if (!GamebaseCore.getInstance().isInitialized) {
                Logger.w(
                    "GamebaseCoreTermsStaticWrapper",
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                // The data slot is null and the error carries code 1 plus the message. With a null
                // callback the ?. operator skips this, so the warning log is the only trace.
                callback?.onCallback(
                    null, GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCoreTermsStaticWrapper",
                        1,
                        "Gamebase is not initialized. Please initialize Gamebase first."
                    )
                )
                return
            }

            // Only a non-null activity replaces the cached current activity; a null one leaves the
            // earlier cached activity in place. queryTerms does not pass the activity on to the
            // helper.
            activity?.let { GamebaseCore.getInstance().setCurrentActivity(it) }
            GamebaseTermsHelper.queryTerms(GamebaseCore.getInstance().terms, callback)
        }

        @GamebaseCore.NeedsActivityCache
        @GamebaseCore.RequiresInitialized
        @JvmStatic
        fun showTerms(
            activity: Activity?,
            configuration: GamebaseTermsConfiguration?,
            callback: GamebaseDataCallback<GamebaseDataContainer>?
        )
        {
            if (!GamebaseCore.getInstance().isInitialized) {
                Logger.w(
                    "GamebaseCoreTermsStaticWrapper",
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                callback?.onCallback(
                    null, GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCoreTermsStaticWrapper",
                        1,
                        "Gamebase is not initialized. Please initialize Gamebase first."
                    )
                )
                return
            }

            activity?.let { GamebaseCore.getInstance().setCurrentActivity(it) }
            // Unlike the other two methods, showTerms also hands the activity to the helper, even
            // when it is null.
            GamebaseTermsHelper.showTerms(
                GamebaseCore.getInstance().terms,
                activity,
                configuration,
                callback
            )
        }

        @GamebaseCore.NeedsActivityCache
        @GamebaseCore.RequiresInitialized
        @JvmStatic
        fun updateTerms(
            activity: Activity?,
            configuration: GamebaseUpdateTermsConfiguration?,
            callback: GamebaseCallback?
        )
        {
            if (!GamebaseCore.getInstance().isInitialized) {
                Logger.w(
                    "GamebaseCoreTermsStaticWrapper",
                    "Gamebase is not initialized. Please initialize Gamebase first."
                )
                // GamebaseCallback takes only the error, so there is no null data argument here as
                // in the other two methods.
                callback?.onCallback(
                    GamebaseError.newErrorWithAppendMessage(
                        "com.pridalio.android.gamebase.GamebaseCoreTermsStaticWrapper",
                        1,
                        "Gamebase is not initialized. Please initialize Gamebase first."
                    )
                )
                return
            }

            activity?.let { GamebaseCore.getInstance().setCurrentActivity(it) }
            GamebaseTermsHelper.updateTerms(GamebaseCore.getInstance().terms, configuration, callback)
        }

        // Reads through to GamebaseTermsHelper.hasTerms on the core's terms object on every
        // access, with no initialization check and no caching.
        @JvmStatic
        val hasAgreedTerms: Boolean
            get() = GamebaseTermsHelper.hasTerms(GamebaseCore.getInstance().terms)
    }
}
