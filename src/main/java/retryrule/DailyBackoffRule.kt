/*
 * Doubles the backoff wait per step up to maxStep, raising steps without sending the command.
 */
package retryrule

internal class DailyBackoffRule(
    baseIntervalMillis: Long = 24 * 60 * 60 * 1_000,
    maxStep: Int = 3
) : BackoffRule(
    issueOnMatch = false,
    baseIntervalMillis = baseIntervalMillis,
    multiplier = 2.0,
    maxStep = maxStep
)
