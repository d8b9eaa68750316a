// Stand-in for ObjectBox's store on Arm, where no native library is served.
package io.objectbox;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Puts through the entity's generated cursor and reads the stored objects back into fresh entities. */
public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> entityInfo;

    Box(BoxStore store, EntityInfo<T> entityInfo) {
        this.store = store;
        this.entityInfo = entityInfo;
    }

    public List<T> getAll() {
        List<T> all = new ArrayList<>();
        for (Map.Entry<Long, Map<Integer, Object>> object : store.get(entityInfo).entrySet()) {
            all.add(read(object.getKey(), object.getValue()));
        }
        return all;
    }

    public long put(T entity) {
        // Unlike ObjectBox, each put makes a new cursor and runs outside any transaction.
        return entityInfo.getCursorFactory().createCursor(null, Cursor.nextHandle(), store).put(entity);
    }

    /** A new entity from its no-argument constructor, each property set on the field of the same name. */
    private T read(long id, Map<Integer, Object> values) {
        try {
            Class<T> type = entityInfo.getEntityClass();
            T entity = type.getDeclaredConstructor().newInstance();
            for (Property<T> property : entityInfo.getAllProperties()) {
                Field field = type.getDeclaredField(property.name);
                field.setAccessible(true);
                boolean isId = property == entityInfo.getIdProperty();
                field.set(entity, isId ? id : value(property.type, values.get(property.id)));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Strings as stored, dates from epoch milliseconds, booleans from 1 or 0; an absent value is null. */
    private static Object value(Class<?> type, Object stored) {
        if (stored == null || type == String.class) return stored;
        long number = ((Number) stored).longValue();
        if (type == Date.class) return new Date(number);
        if (type == boolean.class) return number != 0;
        return number;
    }
}
