// Stand-in for the parts of Anko (org.jetbrains.anko:anko-commons) this app calls; Anko is not
// served by the registry here.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import java.io.Serializable

/** Starts T with each pair as an extra; the callers pass Int and Serializable values. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    for ((key, value) in params) {
        // Anything that is not an Int is cast to Serializable, so a Parcelable that is not
        // Serializable throws ClassCastException here, where Anko would put it in as a Parcelable.
        when (value) {
            is Int -> intent.putExtra(key, value)
            else -> intent.putExtra(key, value as Serializable?)
        }
    }
    startActivity(intent)
}

inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id)

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }
