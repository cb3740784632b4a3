/*
 * Shows a payment-result hint whose message, left-button label and icon are picked from the
 * success flag. Callers attach left and right actions through chainable setters. Each click
 * handled here runs the matching action, if one is set, and then dismisses the dialog.
 */
package com.example.administrator.mfxd.view.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.activity.BaseActivity
import com.example.administrator.mfxd.view.dialog.base.BaseDialog

class HintDialog(context: BaseActivity, val success: Boolean) : BaseDialog(context) {

    private var img: ImageView? = null
    private var text_tv: TextView? = null
    private var left_tv: TextView? = null
    private var right_tv: TextView? = null
    // Dialog.getContext() is final, so the getter gets its own JVM name
    @get:JvmName("getContext_2")
    val context: BaseActivity = context


    init {
        // The layout must be set before initView, because findViewById only finds views in the
        // inflated content.
        setContentView(R.layout.dialog_hint)
        initView()
        initData()
    }

    override fun initView() {
        img = findViewById<View>(R.id.img) as ImageView
        text_tv = findViewById<View>(R.id.text_tv) as TextView
        left_tv = findViewById<View>(R.id.left_tv) as TextView
        right_tv = findViewById<View>(R.id.right_tv) as TextView
        left_tv?.setOnClickListener(this)
        right_tv?.setOnClickListener(this)

        // The choice is made once, during construction; the right button keeps its label from the
        // layout.
        if(success) {
            text_tv?.setText("支付成功")
            left_tv?.setText("完成预定")
            img?.setImageResource(R.mipmap.icon_eg)
        }else {
            text_tv?.setText("支付失败")
            left_tv?.setText("再次支付")
            img?.setImageResource(R.mipmap.icon_ec)
        }
    }

    override fun initData() {

    }


    /**
     * These initializers run after the init block, so any value assigned during initView would be
     * reset to null; setters called after construction are kept.
     */
    private var leftRunnable: Runnable? = null
    private var rightRunnable: Runnable? = null

    fun setOnLeftclickListenner(runnable: Runnable): HintDialog {
        leftRunnable = runnable
        return this
    }


    fun setOnRightclickListenner(runnable: Runnable): HintDialog {
        rightRunnable = runnable
        return this
    }

    /**
     * The dismiss also follows clicks from any other view routed here.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.left_tv -> {
                leftRunnable?.run()
            }
            R.id.right_tv -> {
                rightRunnable?.run()
            }

        }
        dismiss()
    }
}
