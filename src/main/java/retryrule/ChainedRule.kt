package retryrule

import androidx.annotation.VisibleForTesting
import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer

/**
 * 다계층 재시도 정책을 구현합니다.
 * 최소 간격(minIntervalMillis)과 검토 필요 시간(minConsiderationMillis)을 확인하며, 시간 초과 시 백오프 정책으로 전환합니다.
 *
 * @param minIntervalMillis 마지막 전송 시점 이후 최소 대기 시간
 * @param minConsiderationMillis 백오프 정책 전환을 위한 총 검토 유효 시간
 * @param resetMillis 하위 백오프 정책의 기본 간격
 * @param factor 백오프 정책 사용 시 적용될 배수
 * @param maxStep 백오프 정책 사용 시 허용되는 최대 단계
 * @param nextRule 검토 시간 초과 시 전환되는 하위 정책 (기본값: BackoffRule)
 */
internal class ChainedRule(
    val minIntervalMillis: Long = 1 * 60 * 60 * 1_000,
    val minConsiderationMillis: Long = 24 * 60 * 60 * 1_000,
    val resetMillis: Long = 24 * 60 * 60 * 1_000,
    val factor: Double = 2.0,
    val maxStep: Int = 5,
    private val nextRule: BackoffRule =
        BackoffRule(
            issueOnMatch = true,
            baseIntervalMillis = resetMillis,
            multiplier = factor,
            maxStep = maxStep,
        ),
) : RetryRule {

    /**
     * 조건에 따라 로그를 전송하거나 다음 규칙으로 전환합니다.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    override fun execute(
        time: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        fail: (() -> Unit)?,
        success: (() -> Unit)?,
    ) {
        // A step above 0 means the backoff rule has taken over, so the hourly and consideration
        // checks are skipped from then on.
        val isValidStep = reportedInfo.intervalStep > 0
        if (isValidStep) {
            nextRule.execute(
                time = time,
                reportedInfo = reportedInfo,
                saveHistoryFunc = saveHistoryFunc, resetHistoryFunc = resetHistoryFunc,
                commandFunc = commandFunc,
                fail = fail,
                success = success
            )
            return
        }

        // 최소 대기 시간 미경과 시 실패 처리
        val hasMetMinInterval = time - reportedInfo.lastIssueTime >= minIntervalMillis
        if (hasMetMinInterval.not()) {
            // Callers get fail and then success. success means handling finished, not that
            // anything was sent.
            fail?.invoke()
            success?.invoke()
            return
        }

        // 검토 시간 범위 내인 경우 명령 실행
        val isInConsideration =
            time - reportedInfo.initIssueTime < minConsiderationMillis
        if (isInConsideration) {
            val updatedInfo = reportedInfo.copy(
                lastIssueTime = time,
                issueOccurred = true
            )
            saveHistoryFunc(updatedInfo)
            commandFunc()
            success?.invoke()
            return
        }

        // Once the window has passed, BackoffRule measures its wait from initIssueTime. Because
        // issueOccurred was set, the step can grow instead of resetting.
        nextRule.execute(
            time = time,
            reportedInfo = reportedInfo,
            saveHistoryFunc = saveHistoryFunc, resetHistoryFunc = resetHistoryFunc,
            commandFunc = commandFunc,
            fail = fail,
            success = success
        )
    }
}
