/*
 * Maps a string source type to the loader that fetches that source. FILE gives a raw-resource
 * loader, ASSET an asset loader, NETWORK an HTTP loader, and RAW the identity loader, which
 * returns its input as the content.
 */
package app.localization

import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.LocalizedStringLoader

class LoaderFactory {
    companion object {
        fun create(gamebaseStringSourceType: GamebaseStringSourceType): LocalizedStringLoader {
            return when (gamebaseStringSourceType) {
                GamebaseStringSourceType.FILE -> RawResourceStringLoader()
                GamebaseStringSourceType.ASSET -> AssetStringLoader()
                GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
                // RAW returns one shared instance. The other types build a new loader on each
                // call.
                GamebaseStringSourceType.RAW-> IdentityStringLoader.instance
            }
        }

        /**
         * Chooses the loader from the pair's source type only, using the same mapping as create.
         */
        fun createLoader(gamebaseStringSourcePair: Pair<GamebaseStringSourceType, String>): LocalizedStringLoader {
            return when (gamebaseStringSourcePair.first) {
                GamebaseStringSourceType.FILE -> RawResourceStringLoader()
                GamebaseStringSourceType.ASSET -> AssetStringLoader()
                GamebaseStringSourceType.NETWORK -> NetworkStringLoader()
                GamebaseStringSourceType.RAW-> IdentityStringLoader.instance
            }
        }
    }
    
}
