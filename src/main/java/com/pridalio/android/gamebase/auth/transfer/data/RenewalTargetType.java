package com.pridalio.android.gamebase.auth.transfer.data;

/**
 * @hide
 * Defines renewal target type.
 */
public enum RenewalTargetType {
    /**
     * Renewing Password only.
     */
    PASSWORD("PASSWORD", "Renewing Password only."),

    /**
     * Renewing both of ID and Password.
     */
    ID_PASSWORD("ID_PASSWORD", "Renewing both of ID and Password.");

    private final String name;
    private final String description;

    RenewalTargetType(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Lists the types in declaration order, in a new array on each call.
     */
    public static RenewalTargetType[] getAllTypes() {
        return new RenewalTargetType[] { PASSWORD, ID_PASSWORD };
    }
}
