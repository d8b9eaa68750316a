package com.obvitia.infinity.glow

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Starts the game as a launcher would: `mvn -q test -Dtest=StartGame`. Robolectric creates the
 * application class that the manifest names, then the launcher activity; this prints its screen.
 */
@RunWith(RobolectricTestRunner::class)
class StartGame {
    @Test
    fun start() {
        GameHost.prepare()
        val context = RuntimeEnvironment.getApplication()
        // Null when the manifest names no launcher activity, and then the !! fails the run.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        println("${activity.javaClass.simpleName} (application ${context.javaClass.simpleName}) shows:")
        show(activity.window.decorView)
    }

    private fun show(view: View) {
        // Views that are INVISIBLE or GONE are skipped together with their children.
        if (view.visibility != View.VISIBLE) return
        // Button is tested before TextView because a Button is also a TextView.
        when (view) {
            is Button -> println("  [${view.text}]")
            is TextView -> println("  ${view.text}")
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
