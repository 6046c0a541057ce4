package retryrule

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer
import kotlin.Pair
import kotlin.math.pow

/**
 * 마지막 전송 시점으로부터 지수 백오프를 통해 다음 실행 가능 여부를 결정합니다.
 *
 * @param issueOnMatch 단계가 증가할 때 명령을 실행할지 여부
 * @param baseIntervalMillis 기본 대기 시간(밀리초). (ex. 일별 전송 간격은 24 * 60 * 60 * 1_000)
 * @param multiplier 지수 계산에 사용될 배수
 * @param maxStep 최대 단계 제한
 */
internal open class BackoffRule(
    private val issueOnMatch: Boolean = true,
    val baseIntervalMillis: Long = 24 * 60 * 60 * 1_000,
    val multiplier: Double = 2.0,
    val maxStep: Int = 3,
) : RetryRule {

    /**
     * 백오프 시간이 경과한 경우 명령을 실행하고 마지막 전송 시간을 기록합니다.
     */
    override fun execute(
        time: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        fail: (() -> Unit)?,
        success: (() -> Unit)?,
    ) {
        // Example with defaults: step 0 waits 1 day after initIssueTime, step 1 waits 2 days, step
        // 2 waits 4 days and step 3 waits 8 days.
        val currentIntervalStep = reportedInfo.intervalStep
        val currentInterval =
            baseIntervalMillis * multiplier.pow(currentIntervalStep).toLong()
        val baseTime = reportedInfo.initIssueTime + currentInterval
        val isReady = time >= baseTime
        // Before the wait ends nothing is sent. The record is only marked as having an issue, so
        // the next ready call can step up instead of resetting.
        if (isReady.not()) {
            // 주기 미도달 시 히스토리 갱신만 수행
            val updatedInfo = reportedInfo.copy(
                issueOccurred = true
            )
            saveHistoryFunc(updatedInfo)
            success?.invoke()
            return
        }

        // 최대 간격 스텝 제한 확인
        val tempStep = if (currentIntervalStep < maxStep) {
            currentIntervalStep + 1
        } else {
            currentIntervalStep
        }
        val nextInterval =
            baseIntervalMillis * multiplier.pow(tempStep).toLong()
        // Stepping up happens only when an issue arrived in the wait and this call falls inside
        // the next window. Otherwise the step resets to 0 and the command is sent.
        val (nextIntervalStep, isIssued) = if (time < baseTime + nextInterval && reportedInfo.issueOccurred) {
            // 단계 증가 시도
            tempStep to issueOnMatch
        } else {
            // 초기화 및 전송
            Pair(0, true)
        }
        // 시도/성공 시점 정보 갱신
        val updatedInfo = ReportedInfoContainer(
            initIssueTime = time,
            intervalStep = nextIntervalStep
        )
        saveHistoryFunc(updatedInfo)

        if (isIssued) {
            commandFunc()
        }
        success?.invoke()
    }
}
