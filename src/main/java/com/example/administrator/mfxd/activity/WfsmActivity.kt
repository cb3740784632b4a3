/*
 * Shows a single list built from one request that returns both banners and recommended products,
 * which are handed to WfsmAdapter as two separate data sets.
 */
package com.example.administrator.mfxd.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.adapter.WfsmAdapter
import com.example.administrator.mfxd.model.Banner
import com.example.administrator.mfxd.model.Product
import com.example.administrator.mfxd.net.HttpRequests
import com.example.administrator.mfxd.tools.MToast
import com.example.administrator.mfxd.view.XXRecyclerView
import com.example.yyzlib.net.callback.HttpCommonCallback
import com.example.yyzlib.net.model.HttpResponse

/**
 * 玩法说明
 */
class WfsmActivity : BaseActivity() {

    private var list: XXRecyclerView? = null
    private var adapter: WfsmAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wfsm)
        setTitle("玩法说明")
        initView()
        initData()
    }

    private fun initView() {
        list = v(R.id.list) as XXRecyclerView

        list?.setLayoutManager(LinearLayoutManager(this))
        adapter = WfsmAdapter(this)
        list?.setAdapter(adapter)
    }

    /**
     * Loads only once, when the activity is created; no loading listener is set on list here, so
     * pulling or scrolling does not call load again.
     */
    private fun initData() {
        load()
    }

    private fun load() {
        HttpRequests.get_recommended_product_and_banners(object : HttpCommonCallback() {
            override fun onSuccess(result: HttpResponse) {
                // On success the banners go to setBannerData and the products to setData. A failed
                // response leaves the adapter unchanged and shows result.message through MToast.
                if (result.isSuccess) {
                    val banners = JSON.parseArray(result.banners, Banner::class.java)
                    val products = JSON.parseArray(result.products, Product::class.java)

                    adapter?.setBannerData(banners)
                    adapter?.setData(products)
                } else MToast.show(result.message)
            }
        })
    }
}
