// Stand-in for ObjectBox's store on Arm, where no native library is served.
package io.objectbox;

import java.util.HashMap;
import java.util.Map;

/** Gathers what the generated put hands to the collect calls and stores it when the put is complete. */
public abstract class Cursor<T> {
    /** Flag of the generated put's last collect call: the object is complete. */
    private static final int COMPLETE = 2;

    /** Cursors by handle, as the collect calls are given only the handle. */
    private static final Map<Long, Cursor<?>> open = new HashMap<>();
    private static long lastHandle;

    protected final long cursor;
    private final EntityInfo<T> entityInfo;
    private final BoxStore boxStore;
    /** Property id to value (String, Long, Integer, ...); a property passed with id 0 is absent. */
    private final Map<Integer, Object> values = new HashMap<>();

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStore = boxStore;
        synchronized (open) {
            open.put(cursor, this);
        }
    }

    static long nextHandle() {
        synchronized (open) {
            return ++lastHandle;
        }
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        return collect(cursor, keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                idBA1, valueBA1, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idInt1, valueInt1, idInt2, valueInt2, idInt3, valueInt3, idFloat1, valueFloat1,
                idDouble1, valueDouble1);
    }

    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return collect(cursor, keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2,
                idLong3, valueLong3, idLong4, valueLong4);
    }

    /** Records each (property id, value) pair; the complete call stores the object and returns its id. */
    private static long collect(long cursor, long id, int flags, Object... idsAndValues) {
        Cursor<?> collecting;
        synchronized (open) {
            // The complete call drops the cursor, so a cursor here serves one put only, unlike
            // ObjectBox, where one cursor can serve many.
            collecting = (flags & COMPLETE) != 0 ? open.remove(cursor) : open.get(cursor);
        }
        for (int i = 0; i < idsAndValues.length; i += 2) {
            int propertyId = (Integer) idsAndValues[i];
            if (propertyId != 0) collecting.values.put(propertyId, idsAndValues[i + 1]);
        }
        if ((flags & COMPLETE) == 0) return 0;
        return collecting.boxStore.put(collecting.entityInfo, id, collecting.values);
    }
}
