/*
 * Declares an empty internal class with no members.
 */
package com.calrilia.android.hsp.migration.report

internal class MigrationStub
