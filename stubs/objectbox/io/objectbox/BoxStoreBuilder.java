// Stand-in for ObjectBox's store on Arm, where no native library is served.
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Opens the store in the context's files dir; the model bytes are not needed, as each entity's EntityInfo is. */
public class BoxStoreBuilder {
    private final List<EntityInfo<?>> entities = new ArrayList<>();
    private File directory;

    public BoxStoreBuilder(byte[] model) {
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.add(entityInfo);
    }

    /** The store's directory is objectbox/objectbox in the context's files dir. */
    public BoxStoreBuilder androidContext(Object context) {
        directory = new File(((Context) context).getFilesDir(), "objectbox/objectbox");
        return this;
    }

    public BoxStore build() {
        directory.mkdirs();
        return new BoxStore(directory, entities);
    }
}
