/*
 * Reads bundled asset files as text; use closes the reader even when reading throws.
 */
package com.sydatia.caigentan.util

import android.content.Context

object AssetLoader {

    /** The whole text of the asset at path, read as UTF-8. */
    fun loadJson(path: String, context: Context): String {
        return context.assets.open(path).bufferedReader().use { it.readText() }
    }
}
