package com.obvitia.infinity.glow.game.models;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * A resolved MyObjectBox for the configured entities of the project.
 * <ul>
 * <li>Used for creating a BoxStore.</li>
 * </ul>
 */
public class MyObjectBox {

    /** Builds a BoxStoreBuilder preconfigured with the project entities. */
    public static io.objectbox.BoxStoreBuilder builder() {
        // The model bytes have to be built before the builder exists, because the constructor
        // takes them.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Registers the entity info so the store can find its properties and cursor factory.
        builder.entity(GameConfigurations_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Each id is paired with a long uid; keeping the pairs unchanged is what lets existing
        // stored data be matched to this model.
        modelBuilder.lastEntityId(1, 6448876147008516753L);
        // Zero ids and uids declare that no indexes or relations have been created.
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(0, 0L);

        // GameConfigurations
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("GameConfigurations");
        // lastPropertyId must name the highest property id in use, 13 here, together with that
        // property's uid.
        entityBuilder.id(1, 6448876147008516753L).lastPropertyId(13, 1676351405791188045L);
        // The id is flagged ID only (the store refuses NOT_NULL on it); the boolean properties are
        // NOT_NULL, while the string and the two dates may be absent.
        entityBuilder.property("id", PropertyType.Long).id(1, 2944631238324363490L).flags(PropertyFlags.ID);
        entityBuilder.property("levelReached", PropertyType.String).id(2, 6067464848524364592L);
        entityBuilder.property("hintNeedsAdShown", PropertyType.Bool).id(3, 1193631372220536641L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("gameMusic", PropertyType.Bool).id(4, 2871961678013411507L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("gameSounds", PropertyType.Bool).id(5, 6367521444152947082L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("gameVibrations", PropertyType.Bool).id(6, 1346195269422759147L).flags(PropertyFlags.NOT_NULL);
        // No property has id 7, so the next id after 6 is 8.
        entityBuilder.property("restartIntimationTS", PropertyType.Date).id(8, 760293817146448721L);
        entityBuilder.property("lastAppLaunchDateTime", PropertyType.Date).id(9, 6415837771505167805L);
        entityBuilder.property("introShown", PropertyType.Bool).id(10, 5016699387318086073L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("adLoadFailed", PropertyType.Bool).id(11, 7117088080958991188L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("phaseOneCompleted", PropertyType.Bool).id(12, 4126570226350573095L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("gameInstructionsShown", PropertyType.Bool).id(13, 1676351405791188045L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        return modelBuilder.build();
    }
}
