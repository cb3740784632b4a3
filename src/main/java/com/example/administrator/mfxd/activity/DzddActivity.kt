/*
 * Lists the logged-in user's custom orders in a paged XXRecyclerView backed by DzddAdapter.
 * initView must run before initData, because the refresh started in initData relies on the loading
 * listener set in initView. A refresh calls load(true), which replaces the adapter data; load-more
 * calls load(false), which appends. Every request sends the list's current page.
 */
package com.example.administrator.mfxd.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.adapter.DzddAdapter
import com.example.administrator.mfxd.model.Booking
import com.example.administrator.mfxd.net.HttpRequests
import com.example.administrator.mfxd.tools.GlobalDatas
import com.example.administrator.mfxd.view.XXRecyclerView
import com.example.yyzlib.net.callback.HttpCommonCallback
import com.example.yyzlib.net.model.HttpResponse
import com.jcodecraeer.xrecyclerview.XRecyclerView

class DzddActivity : BaseActivity() {

    var list_a: XXRecyclerView? = null
    private var adapterA: DzddAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dzdd)
        setTitle("定制订单")
        initView()
        initData()
    }

    private fun initView() {
        list_a = v(R.id.list_a) as XXRecyclerView
        list_a?.layoutManager = LinearLayoutManager(this)
        adapterA = DzddAdapter(this)
        list_a?.adapter = adapterA
        list_a?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                load(true)
            }

            override fun onLoadMore() {
                load(false)
            }
        })
    }

    private fun initData() {
        list_a?.refresh()
    }

    private fun load(isRefresh: Boolean) {
        // If list_a is null the page falls back to 1.
        HttpRequests.my_orders(GlobalDatas.getLoginedUserId(), list_a?.page ?: 1, object : HttpCommonCallback() {
            override fun onSuccess(result: HttpResponse) {
                if (result.isSuccess) {
                    val bookings = JSON.parseArray(result.bookings, Booking::class.java)
                    // isRefresh decides the adapter call: a refresh replaces the data with the new
                    // page, while load-more adds the page after the existing rows.
                    if (isRefresh) {
                        adapterA?.setData(bookings)
                    } else {
                        adapterA?.appendData(bookings)
                    }
                    // setAfterSuccess is called only for a successful response.
                    list_a?.setAfterSuccess()
                }
            }

            // onEnd calls setAfterFinish for every request, including failed ones.
            override fun onEnd() {
                list_a?.setAfterFinish()
            }
        })
    }
}
