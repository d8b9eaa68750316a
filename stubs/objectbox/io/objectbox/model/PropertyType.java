// Stand-in for ObjectBox's store on Arm, where no native library is served: the property types MyObjectBox names.
package io.objectbox.model;

public final class PropertyType {
    public static final short Bool = 1;
    public static final short Long = 2;
    public static final short String = 3;
    public static final short Date = 4;

    private PropertyType() {
    }
}
