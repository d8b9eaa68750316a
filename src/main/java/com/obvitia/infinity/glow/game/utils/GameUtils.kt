/*
 * Helpers shared across the game: reading and writing the single stored GameConfigurations record
 * through the ObjectBox store, recording and animating the level number, dialogs, network checks
 * and vibration. Configuration reads take the first record in the box. Callers change that record
 * and pass it back to saveGameConfiguration to keep the change. ObjectBox.init must run before any
 * of these store calls.
 */
package com.obvitia.infinity.glow.game.utils

import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obvitia.infinity.glow.R
import com.obvitia.infinity.glow.game.models.GameConfigurations
import io.objectbox.Box

class GameUtils {
    companion object {
        fun showLevelNumber(context: Context, levelViewer : RelativeLayout, levelNumber: TextView) {
            val gameConfigs = getGameConfigurations()
            // levelReached is kept as text and only ever raised. With "5" stored, showing level 7
            // stores "7", while showing level 3 keeps "5". Both values must parse as integers.
            if (!gameConfigs.levelReached.isNullOrEmpty()) {
                if (gameConfigs.levelReached!!.toInt() < levelNumber.text.toString().toInt())
                    gameConfigs.levelReached = levelNumber.text.toString()
            } else gameConfigs.levelReached = levelNumber.text.toString()
            saveGameConfiguration(gameConfigs)
            // A viewer shown before has faded to alpha 0; it fades out again from fully shown.
            levelViewer.alpha = 1f
            levelViewer.visibility = View.VISIBLE
            val zoomIn = AnimationUtils.loadAnimation(context, R.anim.text_zoom_in)
            zoomIn.reset()
            levelNumber.clearAnimation()
            levelNumber.startAnimation(zoomIn)
            // Fades the viewer out over 1800 ms and hides it after the same delay, so it stops
            // taking layout space once it is invisible.
            val animation = levelViewer.animate().alpha(0f)
            animation.duration = 1800
            // Handler() binds to the calling thread's looper, so this must run on a thread that
            // has one, such as the main thread.
            Handler().postDelayed({
                levelViewer.visibility = View.GONE
            }, 1800)
        }

        fun hintNeedsAdShown(): Boolean {
            val configurationsBox: Box<GameConfigurations> =
                ObjectBox.boxStore.boxFor(GameConfigurations::class.java)
            // Expects at least one stored record. On an empty box this index access throws, where
            // getGameConfigurations would fall back to a default.
            val gameConfigs = configurationsBox.all[0]
            if (gameConfigs.hintNeedsAdShown) return true
            return false
        }

        fun getGameConfigurations(): GameConfigurations {
            val configurationsBox: Box<GameConfigurations> =
                ObjectBox.boxStore.boxFor(GameConfigurations::class.java)
            val gameConfigs: GameConfigurations =
                if (configurationsBox.all != null && configurationsBox.all.isNotEmpty()) configurationsBox.all[0] else GameConfigurations()
            return gameConfigs
        }

        fun saveGameConfiguration(gameConfigs: GameConfigurations) {
            val configurationsBox: Box<GameConfigurations> =
                ObjectBox.boxStore.boxFor(GameConfigurations::class.java)
            // put inserts a record that has no id yet and updates one that does, so the first save
            // creates the record that the readers expect.
            configurationsBox.put(gameConfigs)
        }

        fun showAlertDialog(message: String, context: Context) {
            val alert = AlertDialog.Builder(context, R.style.MyDialogTheme)
            alert.setMessage(message)
            alert.setPositiveButton(
                context.resources.getString(R.string.ok)
            ) { dialog: DialogInterface, _: Int -> dialog.cancel() }
            val alertDialog = alert.create()
            alertDialog.setCancelable(false)
            alertDialog.show()
        }

        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo
            // No active network counts as unavailable.
            return activeNetwork?.isConnected ?: false
        }

        fun vibratePhone(context: Context, duration: Long) {
            val gameConfigs = getGameConfigurations()
            // Does nothing when vibrations are turned off in the configuration.
            if (gameConfigs.gameVibrations) {
                val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // Older releases only accept a plain duration in milliseconds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android devices with SDK 26 and newer
                    /*timing in milliseconds,
    default strength of vibration*/
                    vibrator.vibrate(VibrationEffect.createOneShot(duration, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibrator.vibrate(duration)
                }
            }
        }
    }
}
