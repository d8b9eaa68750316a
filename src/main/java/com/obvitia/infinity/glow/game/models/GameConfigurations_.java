/*
 * Describes the GameConfigurations entity to ObjectBox: its names, its entity id, one Property per
 * field, an id getter and the factory for GameConfigurationsCursor. MyObjectBox registers
 * __INSTANCE with the store builder, and the cursor reads its property ids from the static fields
 * here. The entity id 1 and every property id must agree with the model built in MyObjectBox, or
 * stored fields will not line up.
 */
package com.obvitia.infinity.glow.game.models;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import java.util.Date;

/**
 * Properties for entity "GameConfigurations". Can be used for QueryBuilder and for referencing DB names.
 */
public final class GameConfigurations_ implements EntityInfo<GameConfigurations> {

    public static final String __DB_NAME = "GameConfigurations";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "GameConfigurations";

    public static final Class<GameConfigurations> __ENTITY_CLASS = GameConfigurations.class;

    public static final CursorFactory<GameConfigurations> __CURSOR_FACTORY = new GameConfigurationsCursor.Factory();

    static final GameConfigurationsIdGetter __ID_GETTER = new GameConfigurationsIdGetter();

    /**
     * Must be created before the Property fields, because each of them takes __INSTANCE as its
     * owner. Static fields initialise in textual order, so moving this line lower would hand them
     * null.
     */
    public final static GameConfigurations_ __INSTANCE = new GameConfigurations_();

    /**
     * The arguments are the ordinal, the model property id, the Java type and the name. The
     * trailing true marks this as the id property, stored under the db name "id".
     */
    public final static Property<GameConfigurations> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<GameConfigurations> levelReached = new Property<>(__INSTANCE, 1, 2, String.class, "levelReached");

    public final static Property<GameConfigurations> hintNeedsAdShown = new Property<>(__INSTANCE, 2, 3, boolean.class, "hintNeedsAdShown");

    public final static Property<GameConfigurations> gameMusic = new Property<>(__INSTANCE, 3, 4, boolean.class, "gameMusic");

    public final static Property<GameConfigurations> gameSounds = new Property<>(__INSTANCE, 4, 5, boolean.class, "gameSounds");

    public final static Property<GameConfigurations> gameVibrations = new Property<>(__INSTANCE, 5, 6, boolean.class, "gameVibrations");

    /**
     * Ordinals run without gaps while property ids jump from 6 to 8, matching the ids declared in
     * MyObjectBox.
     */
    public final static Property<GameConfigurations> restartIntimationTS = new Property<>(__INSTANCE, 6, 8, Date.class, "restartIntimationTS");

    public final static Property<GameConfigurations> lastAppLaunchDateTime = new Property<>(__INSTANCE, 7, 9, Date.class, "lastAppLaunchDateTime");

    public final static Property<GameConfigurations> introShown = new Property<>(__INSTANCE, 8, 10, boolean.class, "introShown");

    public final static Property<GameConfigurations> adLoadFailed = new Property<>(__INSTANCE, 9, 11, boolean.class, "adLoadFailed");

    public final static Property<GameConfigurations> phaseOneCompleted = new Property<>(__INSTANCE, 10, 12, boolean.class, "phaseOneCompleted");

    public final static Property<GameConfigurations> gameInstructionsShown = new Property<>(__INSTANCE, 11, 13, boolean.class, "gameInstructionsShown");

    /**
     * Listed in ordinal order, so position n in this array holds the property with ordinal n.
     */
    @SuppressWarnings("unchecked")
    public final static Property<GameConfigurations>[] __ALL_PROPERTIES = new Property[]{
            id,
            levelReached,
            hintNeedsAdShown,
            gameMusic,
            gameSounds,
            gameVibrations,
            restartIntimationTS,
            lastAppLaunchDateTime,
            introShown,
            adLoadFailed,
            phaseOneCompleted,
            gameInstructionsShown
    };

    public final static Property<GameConfigurations> __ID_PROPERTY = id;

    @Override
    public Class<GameConfigurations> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "GameConfigurations";
    }

    @Override
    public Property<GameConfigurations>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GameConfigurations> getIdProperty() {
        return __ID_PROPERTY;
    }

    /**
     * Returns the shared getter, which reads the id straight from the entity's getId.
     */
    @Override
    public IdGetter<GameConfigurations> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GameConfigurations> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "GameConfigurations";
    }

    /**
     * Hard-coded to 1, the same value as __ENTITY_ID and the entity id in MyObjectBox.
     */
    @Override
    public int getEntityId() {
        return 1;
    }

    static final class GameConfigurationsIdGetter implements IdGetter<GameConfigurations> {
        @Override
        public long getId(GameConfigurations object) {
            return object.getId();
        }
    }

}
