// Stand-in for ObjectBox's store on Arm, where no native library is served.
package io.objectbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Keeps every object in one serialized map file in the store's directory, so it outlives a restart of the app. */
public class BoxStore {
    private final File file;
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    /** Entity name to object id to property id to value. */
    private final HashMap<String, TreeMap<Long, Map<Integer, Object>>> objects;

    BoxStore(File directory, List<EntityInfo<?>> entityInfos) {
        file = new File(directory, "objects.ser");
        for (EntityInfo<?> entityInfo : entityInfos) entities.put(entityInfo.getEntityClass(), entityInfo);
        objects = file.exists() ? read(file) : new HashMap<>();
    }

    @SuppressWarnings("unchecked")
    public <T> Box<T> boxFor(Class<T> entityClass) {
        // An unregistered class gives a Box with null info that fails only when used, while
        // ObjectBox's boxFor throws at once.
        return new Box<>(this, (EntityInfo<T>) entities.get(entityClass));
    }

    /** Nothing to flush: every put has already written the file. */
    public void close() {
    }

    /** Stores one object, id 0 taking the next free id, writes the file and returns the id. */
    synchronized long put(EntityInfo<?> entityInfo, long id, Map<Integer, Object> values) {
        TreeMap<Long, Map<Integer, Object>> stored =
                objects.computeIfAbsent(entityInfo.getDbName(), name -> new TreeMap<>());
        if (id == 0) id = stored.isEmpty() ? 1 : stored.lastKey() + 1;
        stored.put(id, new HashMap<>(values));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(objects);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return id;
    }

    /** The entity's objects by id, in id order. */
    synchronized Map<Long, Map<Integer, Object>> get(EntityInfo<?> entityInfo) {
        return new TreeMap<>(objects.getOrDefault(entityInfo.getDbName(), new TreeMap<>()));
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, TreeMap<Long, Map<Integer, Object>>> read(File file) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (HashMap<String, TreeMap<Long, Map<Integer, Object>>>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
