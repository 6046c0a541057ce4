package com.pridalio.android.gamebase.community

import android.graphics.Color
import androidx.annotation.Keep
import com.pridalio.android.gamebase.base.ValueObject

/**
 * 커뮤니티 설정 데이터 클래스
 *
 * `CommunityConfiguration.Builder` 클래스를 제공하여 커뮤니티 설정에 필요한 값을 설정할 수 있습니다.
 */
class CommunityConfiguration private constructor(
    /**
     * 설정된 커뮤니티 URL
     *
     * null일 수 있으므로 항상 null이 아닌지 확인해야 합니다.
     */
    val forcedURL: String?,
    /**
     * 배경 색상
     */
    val backgroundColor: Int,
    /**
     * 부가 데이터
     */
    val extraData: Map<String, String>,
    /**
     * 추가 URL 정보
     */
    val additionalURL: String?,
    /**
     * 추가 파라미터 정보
     */
    val additionalParameters: Map<String, String>
) : ValueObject() {

    /**
     * A builder that sets the values used to enter the community.
     *
     * @property forcedURL URL to move to in the community
     * @property backgroundColor Background color
     * @property extraData Extra data
     * @property additionalURL The additional URL
     * @property additionalParameters The additional parameters
     *
     */
    @Keep
    class Builder {

        private var forcedURL: String? = null

        /**
         * Default is a semi-transparent black: alpha 0xCC (about 80% opaque) over RGB 000000, used
         * when setBackgroundColor is never called.
         */
        private var backgroundColor: Int = Color.parseColor("#CC000000")

        private var extraData: MutableMap<String, String> = hashMapOf()

        private var additionalURL: String? = null

        private var additionalParameters: MutableMap<String, String> = hashMapOf()

        /**
         * 커뮤니티를 통해 플레이어들이 이동할 URL을 지정합니다.
         *
         * @param forcedURL URL to move to, or null
         * @return The CommunityConfiguration.Builder
         */
        fun setForcedURL(forcedURL: String?): Builder {
            this.forcedURL = forcedURL

            return this
        }

        /**
         * 배경 색상을 지정합니다. (Default: #CC000000)
         *
         * @param backgroundColor The color of background
         * @return The CommunityConfiguration.Builder
         */
        fun setBackgroundColor(backgroundColor: Int): Builder {
            this.backgroundColor = backgroundColor

            return this
        }

        /**
         * 커뮤니티에서 이용 할 Extra data를 Map으로 추가합니다.
         *
         * @param extraData additional data map for community
         * @return The CommunityConfiguration.Builder
         */
        fun setExtraData(extraData: Map<String, String>): Builder {
            // Merges rather than replaces: repeated calls accumulate keys, and a later call
            // overwrites an earlier value for the same key.
            this.extraData.putAll(extraData)

            return this
        }

        /**
         * 추가 URL 값을 설정합니다.
         *
         * @param additionalURL 추가 URL 값
         * @return The CommunityConfiguration.Builder
         */
        fun setAdditionalURL(additionalURL: String?): Builder {
            this.additionalURL = additionalURL

            return this
        }

        /**
         * 추가 파라미터를 추가합니다.
         *
         * @param additionalParameters 추가 파라미터
         * @return The CommunityConfiguration.Builder
         */
        fun setAdditionalParameters(additionalParameters: Map<String, String>): Builder {
            // Accumulates like setExtraData; repeated calls merge into one map, later values
            // winning on duplicate keys.
            this.additionalParameters.putAll(additionalParameters)

            return this
        }

        /**
         * CommunityConfiguration 객체를 생성합니다.
         *
         * @return An instance of a CommunityConfiguration object
         */
        fun build(): CommunityConfiguration {
            // The builder's maps are passed as-is, not copied, so setter calls after build() still
            // change the maps seen by an already built configuration.
            return CommunityConfiguration(
                forcedURL,
                backgroundColor,
                extraData,
                additionalURL,
                additionalParameters
            )
        }
    }

    companion object {
        /**
         * 커뮤니티 설정 빌더 생성
         *
         * @return The CommunityConfiguration.Builder
         */
        @JvmStatic
        @Keep
        fun newBuilder(): Builder {
            // Each call returns a fresh builder with default values; builders are never shared.
            return Builder()
        }
    }

}
