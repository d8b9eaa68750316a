package com.obvitia.infinity.glow

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import com.obvitia.infinity.glow.game.models.GameConfigurations
import com.obvitia.infinity.glow.game.rudimentary.GlobalController
import com.obvitia.infinity.glow.game.services.BackgroundMusic
import com.obvitia.infinity.glow.game.utils.GameUtils
import com.obvitia.infinity.glow.game.utils.ObjectBox
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

/** What Android itself does around the game: a new process, the music service's binding, the sounds. */
object GameHost {
    val app get() = RuntimeEnvironment.getApplication()

    fun prepare() {
        // Robolectric keeps a class's statics from one test to the next; a new process has none.
        for (field in listOf("mBoundService", "soundPlayer", "rainSound"))
            // These names must match GlobalController's private static fields exactly;
            // getDeclaredField throws NoSuchFieldException once one is renamed.
            GlobalController::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        val music = Robolectric.buildService(BackgroundMusic::class.java).create().get()
        // The game's bindService for BackgroundMusic receives this service's binder, so its
        // connection gets a live service.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, BackgroundMusic::class.java), music.onBind(null))
        for (sound in listOf(R.raw.sound_track, R.raw.light_switch, R.raw.charged, R.raw.rain))
            // ShadowMediaPlayer needs media info for every data source it is given: 300 ms long,
            // ready with no delay.
            ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://${app.packageName}/$sound"),
                ShadowMediaPlayer.MediaInfo(300, 0))
    }

    /** The app's process ends and starts again on the same data. */
    fun restartApp() {
        // The store is closed first so that the application's onCreate can build it again over the
        // same files.
        ObjectBox.boxStore.close()
        app.onCreate()
    }

    fun <T : Activity> open(activity: Class<T>, intent: Intent = Intent(app, activity)): T =
        Robolectric.buildActivity(activity, intent).setup().get()

    /** Opens the activity that the game asked to start last, with the intent that it sent. */
    fun openStarted(): Activity {
        // nextStartedActivity removes the intent it returns, so startedActivity and openStarted
        // each consume one started activity.
        val intent = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    fun startedActivity(): String? = shadowOf(app).nextStartedActivity?.component?.className

    /**
     * Advances the main looper clock and runs posts that fall due, such as a level's 4000 ms move
     * onward.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Changes the stored configuration as the game itself saves it. */
    fun store(change: GameConfigurations.() -> Unit) =
        GameUtils.saveGameConfiguration(GameUtils.getGameConfigurations().apply(change))
}

/**
 * performClick runs the click listener at once, with no touch events involved.
 */
fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
