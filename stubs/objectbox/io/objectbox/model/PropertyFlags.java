// Stand-in for ObjectBox's store on Arm, where no native library is served: the flags MyObjectBox names.
package io.objectbox.model;

public final class PropertyFlags {
    public static final int ID = 1;
    public static final int NOT_NULL = 2;

    private PropertyFlags() {
    }
}
