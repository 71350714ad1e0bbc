/*
 * Lets the user pick a sort order: 0 ascending, 1 descending or 2 random. The radio buttons start
 * from the value saved under KEY_ORDER_KINDS. Changing the radio selection only updates
 * `sortOrder`. On ok, `isOK` saves the choice when the checkbox is checked and returns it as a
 * result extra; cancel just closes the screen.
 */
package com.sydatia.caigentan

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.preference.PreferenceManager
import com.sydatia.caigentan.free.R

class ChaeIndexOrderActivity : BaseAdActivity() {

    private var sortOrder: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chae_index_order)

        val preference = PreferenceManager.getDefaultSharedPreferences(this)
        // Defaults to 0 when nothing has been saved; a value outside 0..2 leaves no button
        // checked.
        sortOrder = preference.getInt("KEY_ORDER_KINDS", 0)

        when (sortOrder) {
            0 -> run {
                findViewById<RadioButton>(R.id.rb_ascending_order).isChecked = true
            }
            1 -> run {
                findViewById<RadioButton>(R.id.rb_descending_order).isChecked = true
            }
            2 -> run {
                findViewById<RadioButton>(R.id.rb_random_order).isChecked = true
            }
        }

        // Only the in-memory field changes here; nothing is stored until ok.
        findViewById<RadioGroup>(R.id.rg_sort_order).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_ascending_order -> setSortOrder(0)
                R.id.rb_descending_order -> setSortOrder(1)
                R.id.rb_random_order -> setSortOrder(2)
            }
        }
    }

    fun setSortOrder(sortOrder: Int) {

        this.sortOrder = sortOrder
    }

    /**
     * Dispatches on the clicked view's id; ids other than cancel and ok do nothing.
     */
    fun isOK(v: View) {

        when (v.id) {

            R.id.cancel -> {
                finish()
            }

            R.id.ok -> {

                val chkDefault = findViewById<CheckBox>(R.id.cb_save)
                // Without the checkbox, the choice applies only to the result returned now.
                if (chkDefault.isChecked) {

                    PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putInt("KEY_ORDER_KINDS", sortOrder)
                        .apply()
                }

                // The result is returned by adding the extra to the intent that started this
                // activity.
                intent.putExtra("KEY_ORDER_KINDS", sortOrder)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }
}
