package com.calrilia.android.hsp.migration.report

/**
 * Represent empty, meaningless value.
 */
internal class EmptyHolder
