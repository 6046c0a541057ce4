package retryrule

/**
 * 24시간(일별) 단위로 정책이 수행됩니다.
 * intervalStep에 따라 지수 백오프(Exponential Backoff) 지연 시간을 2배수로 적용합니다.
 *
 * @param baseIntervalMillis 기본 전송 시간(밀리초)
 * @param maxStep 최대 단계 제한
 */
internal class DailyRule(
    baseIntervalMillis: Long = 24 * 60 * 60 * 1_000,
    maxStep: Int = 3,
) : BackoffRule(
    issueOnMatch = false,
    baseIntervalMillis = baseIntervalMillis,
    multiplier = 2.0,
    maxStep = maxStep
)
