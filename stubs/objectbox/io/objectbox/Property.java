// Stand-in for ObjectBox's store on Arm, where no native library is served: one property of an entity.
package io.objectbox;

public class Property<T> {
    public final int id;
    final Class<?> type;
    final String name;

    public Property(EntityInfo<T> entity, int ordinal, int id, Class<?> type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public Property(EntityInfo<T> entity, int ordinal, int id, Class<?> type, String name, boolean isId,
                    String dbName) {
        // Unlike ObjectBox, drops isId and dbName.
        this(entity, ordinal, id, type, name);
    }
}
