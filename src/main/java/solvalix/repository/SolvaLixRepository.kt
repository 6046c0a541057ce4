/*
 * Keeps, for each type, a map from id to next popup show time inside one preference string, and
 * tracks a disabled state by whether a key exists. Every read parses the whole stored string
 * again. Every write saves the whole outer map again.
 */
package solvalix.repository

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType
import com.pridalio.android.gamebase.solvalix.repository.NextPopupTimeInfoMap

internal class SolvaLixRepository {
    fun getNextShowTime(type: SolvaLixType, id: Long, defaultTime: Long): Long {
        // Returns defaultTime when the type has no stored map or the id is not in it.
        return getTypeNextTimeMap(type)[id] ?: defaultTime
    }

    fun loadNextTimeIdMap(): Map<String, Map<Long, Long>> {
        // An empty or missing preference gives an empty map, and so does any exception thrown
        // while parsing.
        return try {
            val json = PreferencesUtil.getString(
                "gamebase.solvalix.next.show.time.id.list", ""
            ) ?: ""
            if (json.isEmpty()) {
                emptyMap()
            } else ValueObject.fromJson(json, NextPopupTimeInfoMap::class.java).nextTimeIdMap
        } catch (e: Exception) {
            emptyMap()
        }
    }

    fun getTypeNextTimeMap(type: SolvaLixType): Map<Long, Long> {
        // Entries are keyed by type.name, so if a type's name changes, its stored map is no longer
        // found.
        return loadNextTimeIdMap()[type.name] ?: emptyMap()
    }

    /**
     * ID 로 다음 팝업 표시시간을 저장한다.
     * @param type ID 가 구분되는 팝업의 타입
     * @param map 수정될 Map
     */
    fun putNextTimeIdMap(type: SolvaLixType, map: Map<Long, Long>) {
        // Existing maps are loaded first so other types are kept. The given map replaces this
        // type's whole entry instead of merging ids.
        val fullMap = loadNextTimeIdMap().toMutableMap()
        Logger.v(LOG_TAG, "fullMap : $fullMap")
        fullMap[type.name] = map
        Logger.v(LOG_TAG, "updated fullMap : $fullMap")
        val timeInfoMap = NextPopupTimeInfoMap(fullMap)
        Logger.v(LOG_TAG, "putNextPopupTimeMap() : $timeInfoMap")
        PreferencesUtil.putString("gamebase.solvalix.next.show.time.id.list", timeInfoMap.toString())
    }

    /**
     * 지정된 데이터 외의 다른 타입의 ID 별 다음 팝업 표시시간 정보를 삭제한다.
     * @param type ID 가 구분되는 팝업의 타입
     * @param map 수정될 Map
     */
    fun replaceNextTimeIdMap(type: SolvaLixType, map: Map<Long, Long>) {
        // Holds only this type, so saving it drops the times stored for every other type.
        val fullMap = mapOf(type.name to map)
        val timeInfoMap = NextPopupTimeInfoMap(fullMap)
        Logger.v(LOG_TAG, "removeOtherTypesAndPutNextPopupTimeMap() : $timeInfoMap")
        PreferencesUtil.putString("gamebase.solvalix.next.show.time.id.list", timeInfoMap.toString())
    }

    fun isDisabled(): Boolean {
        // Only the key's presence is checked here. Its stored value is never read.
        return PreferencesUtil.contains("gamebase.solvalix.disable.id.list")
    }

    fun clearDisabled() {
        PreferencesUtil.remove("gamebase.solvalix.disable.id.list")
    }

    companion object {
        private const val LOG_TAG = "SolvaLixRepository"
    }
}
