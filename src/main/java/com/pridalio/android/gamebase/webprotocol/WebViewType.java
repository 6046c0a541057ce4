/*
 * Source-only annotation holding four web view type name constants; the compiler drops it from
 * class files.
 */
package com.pridalio.android.gamebase.webprotocol;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WebViewType {
    String DEFAULT = "DEFAULT";
    String DEFAULT_HTML = "DEFAULT_HTML";
    String URL = "URL";
    String URL_PARAM = "URL_PARAM";
}
