/*
 * Holds one named exclusion policy: string lists of excluded types, groups and fields, plus an
 * enabled flag, which LaunchingInfo2.parsePolicy fills from server settings. A new policy starts
 * disabled with empty lists. The getters return the live lists, so changes made through them show
 * up in the policy, and the add methods keep order and duplicates.
 */
package app.launching;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * 예외 정책 모델
 */

public class ExclusionPolicy {

    public final List<String> excludeTypes;
    public final List<String> excludeGroups;
    public final List<String> excludeFields;
    public final String name;
    /**
     * Public and non-final, so it can be changed directly as well as through setEnabled.
     */
    public boolean enabled;

    public ExclusionPolicy(@NonNull String name) {
        this.name = name;
        this.excludeTypes = new ArrayList<String>();
        this.excludeGroups = new ArrayList<String>();
        this.excludeFields = new ArrayList<String>();
        this.enabled = false;
    }

    public void addExcludeField(@NonNull String excludeField) {
        excludeFields.add(excludeField);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @NonNull
    public List<String> getExcludeFields() {
        return excludeFields;
    }

    public void addExcludeGroup(@NonNull String excludeGroup) {
        excludeGroups.add(excludeGroup);
    }

    @NonNull
    public List<String> getExcludeGroups() {
        return excludeGroups;
    }

    public void addExcludeType(@NonNull String excludeType) {
        excludeTypes.add(excludeType);
    }

    @NonNull
    public List<String> getExcludeTypes() {
        return excludeTypes;
    }

    @NonNull
    public String getName() {
        return name;
    }
}
