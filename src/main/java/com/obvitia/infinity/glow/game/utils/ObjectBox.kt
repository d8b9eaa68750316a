/*
 * Holds the app-wide ObjectBox store. init must run before boxStore is read, and the store is
 * built from the application context.
 */
package com.obvitia.infinity.glow.game.utils

import android.content.Context
import com.obvitia.infinity.glow.game.models.MyObjectBox
import io.objectbox.BoxStore

object ObjectBox {
    lateinit var boxStore: BoxStore
        private set

    fun init(context: Context) {
        boxStore = MyObjectBox.builder()
            .androidContext(context.applicationContext)
            .build()
    }
}
