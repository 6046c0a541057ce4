package com.cynovio.android.unity.core.uri;

import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CynoVioUnityUri {
    private static final String TOAST_SCHEME = "toast";

    private String mScheme;
    private String mHost;

    private int mVariableCount;
    private List<PathSegment> mPathSegments;

    private CynoVioUnityUri(String scheme, String host) {
        mScheme = scheme;
        mHost = host;
        mVariableCount = 0;
        mPathSegments = new ArrayList<>();
    }

    /**
     * Literal segments are stored lowercased, so every later comparison and toUriString use the
     * lowercase form.
     */
    private void addPathWithLower(String segment) {
        mPathSegments.add(new StringPathSegment(segment.toLowerCase()));
    }

    /**
     * Variable names keep their original case, and each one adds to the count returned by
     * getVariablesCount.
     */
    private void addPathWithVariable(String segment) {
        mPathSegments.add(new VariablePathSegment(segment));
        mVariableCount += 1;
    }

    @NonNull
    public static CynoVioUnityUri of(@NonNull String host, String... pathSegments) {
        CynoVioUnityUri cynovioUnityUri = new CynoVioUnityUri(TOAST_SCHEME, host);

        for (String pathSegment : pathSegments) {
            cynovioUnityUri.addPathWithLower(pathSegment);
        }

        return cynovioUnityUri;
    }

    @NonNull
    public static CynoVioUnityUri parse(String uri) {
        Uri parsedUri = Uri.parse(uri);

        // Every pattern must use the toast scheme. Any other scheme throws at parse time, which
        // for the ACTION_URI constants means when their class is first initialized.
        if (!parsedUri.getScheme().equals(TOAST_SCHEME)) {
            throw new RuntimeException(uri + " MUST starts with " + TOAST_SCHEME + "://");
        }

        CynoVioUnityUri cynovioUnityUri = new CynoVioUnityUri(TOAST_SCHEME, parsedUri.getHost());

        for (String pathSegment : parsedUri.getPathSegments()) {
            if (pathSegment.startsWith("{") && pathSegment.endsWith("}")) {
                cynovioUnityUri.addPathWithVariable(pathSegment.substring(1, pathSegment.length() - 1));
            } else {
                cynovioUnityUri.addPathWithLower(pathSegment);
            }
        }

        return cynovioUnityUri;
    }

    public Map<String, String> getPathVariables(String uriString) {
        Map<String, String> pathSegmentMap = new HashMap<>();

        Uri parsedUri = Uri.parse(uriString);
        List<String> pathSegments = parsedUri.getPathSegments();

        for (int i = 0; i < mPathSegments.size(); i++) {
            PathSegment pathSegment = mPathSegments.get(i);
            if (pathSegment.isVariable()) {
                pathSegmentMap.put(pathSegment.name(), pathSegments.get(i));
            }
        }

        return pathSegmentMap;
    }

    public int getVariablesCount() {
        return mVariableCount;
    }

    public boolean isMatch(String uriString) {
        Uri parsedUri = Uri.parse(uriString);

        if (!parsedUri.getScheme().equals(mScheme) || !parsedUri.getHost().equals(mHost)) {
            return false;
        }

        List<String> pathSegments = parsedUri.getPathSegments();
        // Comparing the counts first keeps the index loop below in range for both lists.
        if (pathSegments.size() != mPathSegments.size()) {
            return false;
        }

        for (int i = 0; i < mPathSegments.size(); i++) {
            PathSegment pathSegment = mPathSegments.get(i);
            if (pathSegment.isVariable()) {
                continue;
            }

            // The literal is compared with equals against the incoming segment exactly as the
            // incoming string has it.
            if (!pathSegment.name().equals(pathSegments.get(i))) {
                return false;
            }
        }

        return true;
    }

    @Override
    public String toString() {
        return toUriString();
    }

    public String toUriString() {
        // Literals come out in their stored lowercase form and variables come out in braces, so
        // passing the result to parse rebuilds the same segment list.
        StringBuilder builder = new StringBuilder(mScheme);
        builder.append("://");
        builder.append(mHost);

        for (PathSegment pathSegment : mPathSegments) {
            builder.append("/");
            if (pathSegment.isVariable()) {
                builder.append("{");
                builder.append(pathSegment.name());
                builder.append("}");
            } else {
                builder.append(pathSegment.name());
            }
        }

        return builder.toString();
    }
}
