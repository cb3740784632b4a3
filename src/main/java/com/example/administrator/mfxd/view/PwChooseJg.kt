/*
 * Builds a full-width popup from view_choose_jg, exposing two EditText fields, two TextView items
 * and a finish TextView as public fields. The init block stores the activity before inflating,
 * since inflation looks up the inflater through it. It then inflates the content before
 * configuring the window, so setContentView receives the inflated layout rather than null.
 */
package com.example.administrator.mfxd.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.example.administrator.mfxd.R

class PwChooseJg(context: Activity) : PopupWindow() {

    private var contentView: LinearLayout? = null
    var edit_a :EditText ?=null
    var edit_b :EditText ?=null
    var item_a :TextView ?=null
    var item_b :TextView ?=null
    var edit_finish :TextView ?=null
    private val context: Activity

    init {
        this.context = context
        initContentView()
        initPopWindow()
    }


    private fun initPopWindow() {
        setContentView(contentView)
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        // The window must be focusable for the two EditText fields to take keyboard input.
        isFocusable = true
        if (isShowing) {
            dismiss()
        }
    }


    private fun initContentView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.view_choose_jg, null) as LinearLayout
        // contentView was assigned on the line above, so the safe call yields a view. If an id is
        // missing, the null result fails the non-null cast and throws.
        item_a = contentView?.findViewById<View>(R.id.item_a) as TextView
        item_b = contentView?.findViewById<View>(R.id.item_b) as TextView
        edit_a = contentView?.findViewById<View>(R.id.edit_a) as EditText
        edit_b = contentView?.findViewById<View>(R.id.edit_b) as EditText
        edit_finish = contentView?.findViewById<View>(R.id.edit_finish) as TextView
    }
}
