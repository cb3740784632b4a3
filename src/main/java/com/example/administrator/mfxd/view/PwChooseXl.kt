/*
 * Builds a full-width popup from view_choose_xl and exposes three TextView items as public fields.
 * The activity is saved first because initContentView reads its inflater service. Content is
 * inflated before initPopWindow so the window is given a real view.
 */
package com.example.administrator.mfxd.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.example.administrator.mfxd.R

class PwChooseXl(context: Activity) : PopupWindow() {

    private var contentView: LinearLayout? = null
    var item_a :TextView ?=null
    var item_b :TextView ?=null
    var item_c :TextView ?=null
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
        // A background must be set for touches outside the popup to dismiss it on some platform
        // releases.
        setBackgroundDrawable(ColorDrawable())
        isOutsideTouchable = true
        isFocusable = true
        if (isShowing) {
            dismiss()
        }
    }


    private fun initContentView() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater.inflate(R.layout.view_choose_xl, null) as LinearLayout
        // A missing id or a view of another type makes this cast throw at construction.
        item_a = contentView!!.findViewById<View>(R.id.item_a) as TextView
        item_b = contentView!!.findViewById<View>(R.id.item_b) as TextView
        item_c = contentView!!.findViewById<View>(R.id.item_c) as TextView
    }
}
