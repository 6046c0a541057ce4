/*
 * Keeps, for each SolvaLixType, a map from notice id to the epoch-millisecond time until which
 * that id stays hidden, stored through the repository. updateLocalNextTime prunes ids the server
 * no longer sends and times already passed. shouldShowId and filterPageListToShow compare a stored
 * time with the clock, and addNextPopupTime records a new time. migrateToNewFormat turns a
 * disabled-id list read from preferences into POPUP next times, 24 hours after each hide, then
 * clears the old data; loadDisabledIdList reads that list in either of two JSON shapes.
 */
package com.pridalio.android.gamebase.solvalix.util

import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.solvalix.data.SolvaLixInfo
import com.pridalio.android.gamebase.solvalix.data.SolvaLixType

import androidx.annotation.VisibleForTesting

import solvalix.repository.SolvaLixRepository as ImageNoticeRepository

import app.popup.NextPopupTimeInfo
import app.popup.parseLongList

import org.json.JSONArray

/** 구 포맷의 disable id list 가 있을 때 새로운 포맷으로 전환 **/
internal fun migrateToNewFormat(
    repository: ImageNoticeRepository = ImageNoticeRepository()
) {

    val preTag = "SolvaLixHideManager"

    Logger.v(preTag, "migrateToNewFormatIfOldKeyExist()")

    // Returns at once unless repository.isDisabled() reports true.
    if (!repository.isDisabled()) {
        Logger.v(preTag, "Not exist. return")
        return
    }
    val savedDisableIdList = loadDisabledIdList()
    val newMap = convertOldHideList(savedDisableIdList)

    Logger.v(preTag, "migrateToNewFormatIfOldKeyExist() : $newMap")
    repository.putNextTimeIdMap(
        type = SolvaLixType.POPUP,
        map = newMap
    )
    // Cleared only after the converted map is written, so a throw while writing leaves the old
    // data in place for the next call.
    repository.clearDisabled()
}

/**
 * update local data
 * 1. 로컬에서 캐시가 필요한 정보(nextPopupTime) 가져오기
 * 2. 파라미터로 받아온 페이지 리스트에 없는 페이지 정보 삭제
 * 3. 만료된 정보 삭제
 * 4. 로컬에 저장
 */
internal fun updateLocalNextTime(
    type: SolvaLixType,
    pageIdListFromServer: List<Long>,
    repository: ImageNoticeRepository = ImageNoticeRepository(),
): Map<Long, Long> {

    val preTag = "SolvaLixHideManager"

    Logger.v(preTag, "updateLocalNextTimeData() pageIdListFromServer: $pageIdListFromServer")

    val savedNextTime = repository.getTypeNextTimeMap(type)
    Logger.v(preTag, "updateLocalNextTimeData() savedNextTime: $savedNextTime")

    // LinkedHashMap keeps the stored iteration order in the rewritten map.
    val newMap = LinkedHashMap<Long, Long>()

    // Example at time T with server ids [5] and stored {5: T+1h, 7: T+1h}: 7 is dropped as
    // deleted. Had 5 held T-1, it would be dropped as expired, leaving an empty map.
    savedNextTime.forEach { (id, nextTime) ->
        val doesServerDelete = !pageIdListFromServer.contains(id)
        val doesExpired = currentTimeMillis() >= nextTime

        if (doesServerDelete.not() && doesExpired.not()) {
            newMap[id] = nextTime
        }
    }

    // The whole map for this type is rewritten, so an empty server list clears every stored time
    // for the type.
    repository.replaceNextTimeIdMap(type, newMap)

    return newMap
}

/**
 * 1. 해당 id의 nextPopupTime을 가져옴 (default: -1L)
 * 2. nextPopupTime > currentTimeMillis 라면 false, 반대의 경우 true
 */
internal fun shouldShowId(
    type: SolvaLixType,
    id: Long,
    repository: ImageNoticeRepository = ImageNoticeRepository()
): Boolean {
    val preTag = "SolvaLixHideManager"

    Logger.v(preTag, "shouldShowCurrentId($id)")

    // -1L marks an id that has no stored time.
    val nextTime = repository.getNextShowTime(
        type = type,
        id = id,
        defaultTime = -1L,
    )

    if (nextTime != -1L) {
        val currentTime = currentTimeMillis()
        // At currentTime equal to nextTime the id is already shown again.
        val doesShow = currentTime >= nextTime

        Logger.v(
            preTag,
            "ID($id) : CurrentTime($currentTime) ${if (doesShow) ">=" else "<"} HideTime($nextTime)"
        )
        Logger.v(preTag, "ID($id, $nextTime) : ${if (doesShow) "SHOW" else "HIDE"}")

        return doesShow
    }

    // An id with no stored time is always shown.
    return true
}

@VisibleForTesting
internal fun convertOldHideList(oldList: List<HideIdInfo>): Map<Long, Long> {
    val preTag = "SolvaLixHideManager"

    // associate keeps the last entry when the same id appears more than once.
    return oldList.associate {
        // 숨김 시각에서 24시간 뒤를 다음 노출 시각으로 사용
        val next = it.hideTimeMs + 86400000L

        Logger.v(
            preTag,
            "${it.id} : ${it.hideTimeMs} => ${it.id} : $next",
        )
        it.id to next
    }
}

internal fun nowMillis(): Long {
    return systemTimeMillis()
}

internal fun currentTimeMillis() = System.currentTimeMillis()

internal fun systemTimeMillis() = System.currentTimeMillis()

/**
 * 로컬에 저장된 disable id 리스트를 읽는다.
 * 새 포맷을 읽지 못하면 id 숫자 배열 포맷으로 읽고, 그것도 실패하면 빈 리스트를 돌려준다.
 */
internal fun loadDisabledIdList(): List<HideIdInfo> {
    // A preferences read that throws is treated as no data.
    val str = try {
        PreferencesUtil.getString(
            "gamebase.solvalix.disable.id.list",
            ""
        )
    } catch (e: Exception) {
        return mutableListOf()
    }

    return try {
        // The !! operators make a null string or a missing hideIdList throw, which falls through
        // to the plain-array form below.
        ValueObject.fromJson(str!!, HideInfoConverter::class.java).hideIdList!!.map {
            HideIdInfo(
                id = it.id,
                hideTimeMs = it.hideTimeMs ?: systemTimeMillis(),
                hideType = it.hideType ?: "HIDE_24_HOURS",
            )
        }.toList()
    } catch (e1: Exception) {
        try {
            // Second form: a bare JSON array of ids, each given the HideIdInfo defaults.
            val jsonArray = JSONArray(str)
            jsonArray.parseLongList()
                .map {
                    HideIdInfo(
                        id = it.toLong()
                    )
                }.toList()
        } catch (e2: Exception) {
            // A value that parses in neither form yields an empty list, so migration writes an
            // empty map.
            mutableListOf()
        }
    }
}

/**
 * 서버에서 받은 페이지 중 지금 노출할 수 있는 페이지만 남긴다.
 */
internal fun filterPageListToShow(
    type: SolvaLixType,
    pageListFromServer: List<SolvaLixInfo.PageInfo>,
    repository: ImageNoticeRepository = ImageNoticeRepository()
): List<SolvaLixInfo.PageInfo> {

    val preTag = "SolvaLixHideManager"

    Logger.v(preTag, "filterPageListToShow() pageListFromServer: $pageListFromServer")

    return pageListFromServer.filter {
        // A page is kept when shouldShowId allows its id; the same repository instance serves
        // every lookup.
        shouldShowId(type, it.solvaLixId, repository)
    }
}

internal fun addNextPopupTime(
    type: SolvaLixType,
    nextPopupTimeInfo: NextPopupTimeInfo,
    repository: ImageNoticeRepository = ImageNoticeRepository()
): Map<Long, Long> {
    val preTag = "SolvaLixHideManager"

    val cachedMap = repository.getTypeNextTimeMap(type)
    Logger.v(preTag, "cachedMap($cachedMap)")
    // toMutableMap builds a new map, so edits here touch only the copy until it is written back.
    val nextTimeMap = cachedMap.toMutableMap()

    val newNextTimeMillis = nextPopupTimeInfo.nextTimeMs

    // A null next time leaves the map unchanged, but the map is still written back below.
    if (newNextTimeMillis != null) {
        nextTimeMap[nextPopupTimeInfo.id] = newNextTimeMillis
    }

    Logger.v(preTag, "addNextPopupTime($nextPopupTimeInfo)")
    repository.putNextTimeIdMap(type = type, map = nextTimeMap)

    return nextTimeMap
}
