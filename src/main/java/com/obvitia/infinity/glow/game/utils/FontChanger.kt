/*
 * Replaces one of Typeface's static default fonts with a font loaded from the app's assets. It
 * uses reflection to overwrite the static field named by the caller, so later lookups of that
 * default get the asset font.
 */
package com.obvitia.infinity.glow.game.utils

import android.content.Context
import android.graphics.Typeface
import java.lang.reflect.Field

class FontChanger {
    companion object {
        fun setDefaultFont(
            context: Context,
            staticTypefaceFieldName: String, fontAssetName: String
        ) {
            val regular =
                Typeface.createFromAsset(context.assets, fontAssetName)
            replaceFont(
                staticTypefaceFieldName,
                regular
            )
        }

        private fun replaceFont(
            staticTypefaceFieldName: String,
            newTypeface: Typeface
        ) {
            try {
                val staticField: Field =
                    Typeface::class.java
                        .getDeclaredField(staticTypefaceFieldName)
                staticField.isAccessible = true
                // The field is static, so no instance is passed. A wrong field name is only
                // printed, and the font stays as it was.
                staticField.set(null, newTypeface)
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }
}
