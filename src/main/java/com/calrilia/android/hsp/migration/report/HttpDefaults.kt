/*
 * Defaults for HttpUtil: map bodies encode as JSON and are written as UTF-8.
 */
package com.calrilia.android.hsp.migration.report

import java.nio.charset.Charset

val defaultBodyType = HttpUtil.BodyType.JSON

val defaultCharset: Charset = Charset.forName("UTF-8")
