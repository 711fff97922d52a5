// Stand-in for the cloud speech-evaluation SDK (com.xs, com.constraint): a small working replacement
// with only the members this app calls.
package com.constraint;

/**
 * Where the evaluation runs.
 */
public enum CoreProvideTypeEnum {
    CLOUD("cloud");

    private final String value;

    CoreProvideTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
