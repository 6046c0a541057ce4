/*
 * Declares an empty class with no members, fields or behavior.
 */
package com.calrilia.android.hsp.migration.report

class MigrationStub2
