// Stand-in for the cloud speech-evaluation SDK (com.xs, com.constraint): a small working replacement
// with only the members this app calls.
package com.constraint;

/**
 * Offline resource set the engine may fall back to.
 */
public enum OffLineSourceEnum {
    SOURCE_BOTN("botn");

    private final String value;

    OffLineSourceEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
