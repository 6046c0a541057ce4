package retryrule

import com.pridalio.android.gamebase.internalreport.rule.ReportedInfoContainer

/**
 * 로그 전송 결과를 기반으로 다음 전송 명령을 실행할지 여부를 결정합니다.
 */
internal interface RetryRule {
    /**
     * 실행 여부를 결정하고 조건이 만족되면 [commandFunc]를 실행합니다.
     *
     * @param time 실행 시점의 현재 시각 (밀리초 단위)
     * @param reportedInfo 서버 전송 히스토리 컨테이너
     * @param saveHistoryFunc 이력을 저장하는 함수
     * @param commandFunc 로그 전송 명령 함수
     * @param fail 실행이 보류될 때 호출되는 함수
     * @param success 처리 완료 시 호출되는 함수
     */
    fun execute(
        time: Long,
        reportedInfo: ReportedInfoContainer,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        fail: (() -> Unit)? = null,
        success: (() -> Unit)? = null,
    )

    /**
     * 실행을 시도하며, 기록이 없는 경우 즉시 실행 여부를 결정합니다.
     * 기록된 정보가 없는 경우 isImmediate 값에 따라 즉시 실행하거나,
     * 하위 로직(execute)에 초기화된 컨테이너를 전달합니다.
     *
     * @param time 실행 시점의 현재 시각 (밀리초 단위)
     * @param container 서버 전송 히스토리 컨테이너
     * @param saveHistoryFunc 이력을 저장하는 함수
     * @param commandFunc 로그 전송 명령 함수
     * @param fail 실행이 보류될 때 호출되는 함수
     * @param success 처리 완료 시 호출되는 함수
     */
    fun tryExecute(
        time: Long,
        container: ReportedInfoContainer?,
        saveHistoryFunc: (ReportedInfoContainer) -> Unit,
        resetHistoryFunc: () -> Unit,
        commandFunc: () -> Unit,
        fail: (() -> Unit)? = null,
        success: (() -> Unit)? = null,
    ) {
        // Used both when no history exists yet and as the fallback for execute, so its step, flags
        // and issue times all start from the current time.
        val defaultContainer = ReportedInfoContainer(
            initIssueTime = time,
            lastIssueTime = time
        )

        // Only rules with isImmediate true skip execute here. LinearRule returns false, so its
        // first event is counted rather than sent.
        if (container == null && isImmediate()) {
            // History is saved before the command runs, so a throw from commandFunc still leaves a
            // record and the next call does not take this first-run path again.
            saveHistoryFunc(defaultContainer)
            commandFunc()
            success?.invoke()
            return
        }

        // With a null container and isImmediate false, execute sees a fresh record with
        // initIssueTime equal to time.
        execute(
            time = time,
            reportedInfo = container ?: defaultContainer,
            saveHistoryFunc = saveHistoryFunc,
            resetHistoryFunc = resetHistoryFunc,
            commandFunc = commandFunc,
            fail = fail,
            success = success
        )
    }

    /**
     * 기록이 없는 경우 첫 시도를 즉시 실행할지 여부를 나타냅니다.
     *
     * @return 즉시 실행 여부 (기본값: true)
     */
    fun isImmediate() = true
}
