package retryrule

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer

/**
 * 명령이 특정 횟수(이벤트) 누적될 때마다 실행됩니다.
 *
 * @param maxStep 전송 실행 조건이 되는 최대 이벤트 횟수
 */
internal class LinearRule(private val maxStep: Int = 5) : RetryRule {

    /**
     * 현재 이벤트 횟수가 최대 횟수에 도달하면 명령을 실행하고, 아니면 카운트업합니다.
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
        // Example with maxStep 5: the stored counts go 1, 2, 3, 4, and the fifth event resets the
        // history and sends. Events start at 0 through tryExecute.
        val nextIntervalStep = reportedInfo.intervalStep + 1
        if (nextIntervalStep < maxStep) {
            val updatedInfo = reportedInfo.copy(
                initIssueTime = time,
                lastIssueTime = time,
                intervalStep = nextIntervalStep
            )
            saveHistoryFunc(updatedInfo)
        } else {
            // The history is reset before the command runs, so the count restarts even if
            // commandFunc throws.
            resetHistoryFunc()
            commandFunc()
        }
        success?.invoke()
    }

    /**
     * The first event with no history must be counted here instead of being sent right away.
     */
    override fun isImmediate() = false
}
