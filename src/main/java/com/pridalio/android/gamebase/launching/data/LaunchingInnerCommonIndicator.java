/*
 * Holds a use flag and a list of optional policy names from the tcgb client section; the getter
 * returns a fresh empty list instead of null when no policies are set.
 */
package com.pridalio.android.gamebase.launching.data;

import androidx.annotation.NonNull;

import com.pridalio.android.gamebase.base.ValueObject;

import java.util.ArrayList;
import java.util.List;

public class LaunchingInnerCommonIndicator extends ValueObject {

    public boolean useFlag;

    public List<String> optionalPolicies;

    public boolean isUseFlag() {
        return useFlag;
    }

    @NonNull
    public List<String> getOptionalPolicies() {
        return optionalPolicies == null ? new ArrayList<String>() : optionalPolicies;
    }
}
