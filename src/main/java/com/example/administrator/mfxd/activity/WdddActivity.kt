/*
 * Menu screen whose two ItemA rows open the order screens: item_dzdd opens DzddActivity and
 * item_cpdd opens CpddActivity.
 */
package com.example.administrator.mfxd.activity

import android.os.Bundle
import android.view.View
import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.view.ItemA

class WdddActivity : BaseActivity() {

    private var item_dzdd: ItemA? = null
    private var item_cpdd: ItemA? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wddd)
        setTitle("我的订单")
        initView()
        initData()
    }

    private fun initView() {
        item_dzdd = v(R.id.item_dzdd) as ItemA
        item_cpdd = v(R.id.item_cpdd) as ItemA

        item_dzdd?.setOnClickListener(this)
        item_cpdd?.setOnClickListener(this)
    }

    private fun initData() {

    }

    /**
     * Both rows use this activity as their click listener. super.onClick runs first so
     * BaseActivity's handling is kept, then the view id picks the activity to start; any other id
     * starts nothing.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.item_dzdd -> toActivity(DzddActivity::class.java)
            R.id.item_cpdd -> toActivity(CpddActivity::class.java)
        }
    }
}
