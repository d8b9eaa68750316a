/*
 * Writes GameConfigurations objects into an ObjectBox store through native collect calls. The
 * constructor binds the cursor to a transaction and a native cursor handle, and the nested Factory
 * that GameConfigurations_ exposes creates it. put reads each field from the entity and turns
 * nulls into a property id of 0 so that slot is skipped. It then sends the values in two chained
 * calls, and the second call returns the stored id.
 */
package com.obvitia.infinity.glow.game.models;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * Cursor implementation for {@link GameConfigurations}.
 */
public final class GameConfigurationsCursor extends Cursor<GameConfigurations> {
    private final static GameConfigurations_.GameConfigurationsIdGetter ID_GETTER
            = GameConfigurations_.__ID_GETTER;

    /**
     * These are property ids, not ordinals, cached from GameConfigurations_. For example,
     * levelReached gives 2 and restartIntimationTS gives 8, and they must match the ids in the
     * store model.
     */
    private final static int __ID_levelReached = GameConfigurations_.levelReached.id;
    private final static int __ID_hintNeedsAdShown = GameConfigurations_.hintNeedsAdShown.id;
    private final static int __ID_gameMusic = GameConfigurations_.gameMusic.id;
    private final static int __ID_gameSounds = GameConfigurations_.gameSounds.id;
    private final static int __ID_gameVibrations = GameConfigurations_.gameVibrations.id;
    private final static int __ID_restartIntimationTS = GameConfigurations_.restartIntimationTS.id;
    private final static int __ID_lastAppLaunchDateTime = GameConfigurations_.lastAppLaunchDateTime.id;
    private final static int __ID_introShown = GameConfigurations_.introShown.id;
    private final static int __ID_adLoadFailed = GameConfigurations_.adLoadFailed.id;
    private final static int __ID_phaseOneCompleted = GameConfigurations_.phaseOneCompleted.id;
    private final static int __ID_gameInstructionsShown = GameConfigurations_.gameInstructionsShown.id;

    public GameConfigurationsCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GameConfigurations_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(GameConfigurations entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(GameConfigurations entity) {
        String levelReached = entity.getLevelReached();
        // A null string is sent with id 0, which makes the store ignore that slot instead of
        // writing a value; the two dates follow the same rule.
        int __id1 = levelReached != null ? __ID_levelReached : 0;
        Date restartIntimationTS = entity.getRestartIntimationTS();
        int __id7 = restartIntimationTS != null ? __ID_restartIntimationTS : 0;
        Date lastAppLaunchDateTime = entity.getLastAppLaunchDateTime();
        int __id8 = lastAppLaunchDateTime != null ? __ID_lastAppLaunchDateTime : 0;

        long __assignedId;
        // The first call passes id 0 and flag 1 to open the record. Dates go as epoch milliseconds
        // and booleans as 1 or 0, and unused slots are filled with 0 or null.
        __assignedId = collect313311(cursor, 0L, 1,
                __id1, levelReached, 0, null, 0, null, 0, null,
                __id7, __id7 != 0 ? restartIntimationTS.getTime() : 0,
                __id8, __id8 != 0 ? lastAppLaunchDateTime.getTime() : 0,
                __ID_hintNeedsAdShown, entity.getHintNeedsAdShown() ? 1 : 0,
                __ID_gameMusic, entity.getGameMusic() ? 1 : 0,
                __ID_gameSounds, entity.getGameSounds() ? 1 : 0,
                __ID_gameVibrations, entity.getGameVibrations() ? 1 : 0,
                0, 0, 0, 0);
        // The closing call carries the entity's own id and flag 2, so it must come after the first
        // call; an id of 0 lets the store assign a new one.
        __assignedId = collect004000(cursor, entity.getId(), 2,
                __ID_introShown, entity.getIntroShown() ? 1 : 0,
                __ID_adLoadFailed, entity.getAdLoadFailed() ? 1 : 0,
                __ID_phaseOneCompleted, entity.getPhaseOneCompleted() ? 1 : 0,
                __ID_gameInstructionsShown, entity.getGameInstructionsShown() ? 1 : 0);
        // Writes the assigned id back so that a later put of the same object updates the record
        // rather than inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<GameConfigurations> {
        @Override
        public Cursor<GameConfigurations> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GameConfigurationsCursor(tx, cursor, boxStore);
        }
    }
}
