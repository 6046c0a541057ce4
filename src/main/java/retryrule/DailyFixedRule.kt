package retryrule

/**
 * Like DailyRule, the step increases without sending the command, but the wait stays one
 * baseIntervalMillis at every step.
 */
internal class DailyFixedRule(
    baseIntervalMillis: Long = 24 * 60 * 60 * 1_000,
    maxStep: Int = 3
) : BackoffRule(
    issueOnMatch = false,
    baseIntervalMillis = baseIntervalMillis,
    multiplier = 1.0,
    maxStep = maxStep
)
