/*
 * Shows the user's products as two paged lists on one screen, with the top ViewA switching which
 * list is visible. Each list has its own WdcpAdapter and loading listener. A pull refresh or a
 * load-more calls loadA or loadB, which request product_my_list with a different first argument
 * and the list's current page. A successful response is parsed into Product objects, which replace
 * the adapter data on refresh or are appended on load-more. The a_need_refresh and b_need_refresh
 * flags put off a reload until the matching tab is next selected.
 */
package com.example.administrator.mfxd.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.fastjson.JSON
import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.adapter.WdcpAdapter
import com.example.administrator.mfxd.model.Product
import com.example.administrator.mfxd.net.HttpRequests
import com.example.administrator.mfxd.view.ViewA
import com.example.administrator.mfxd.view.XXRecyclerView
import com.example.yyzlib.net.callback.HttpCommonCallback
import com.example.yyzlib.net.model.HttpResponse
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 我的产品
 */
class WdcpActivity : BaseActivity() {

    private var top_layout: ViewA? = null
    private var list_a: XXRecyclerView? = null              //已上架产品
    private var adapterA: WdcpAdapter? = null
    private var list_b: XXRecyclerView? = null              //未上架产品
    private var adapterB: WdcpAdapter? = null

    /**
     * Public and false by default. When true, selecting tab 0 reloads list_a once and resets the
     * flag, and b_need_refresh does the same for tab 1 and list_b.
     */
    var a_need_refresh = false
    var b_need_refresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wdcp)
        setTitle("产品中心")
        initView()
        initData()
    }

    private fun initView() {
        top_layout = v(R.id.top_layout) as ViewA
        list_a = v(R.id.list_a) as XXRecyclerView
        list_b = v(R.id.list_b) as XXRecyclerView

        //a
        list_a?.setLayoutManager(LinearLayoutManager(this))
        // The second argument is 1 here and 0 for adapterB; it is the only difference in how the
        // two adapters are built.
        adapterA = WdcpAdapter(this, 1)
        list_a?.setAdapter(adapterA)
        list_a?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                loadA(true)
            }

            override fun onLoadMore() {
                loadA(false)
            }
        })

        //b
        list_b?.setLayoutManager(LinearLayoutManager(this))
        adapterB = WdcpAdapter(this, 0)
        list_b?.setAdapter(adapterB!!)
        list_b?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                loadB(true)
            }

            override fun onLoadMore() {
                loadB(false)
            }
        })

        //切换
        top_layout!!.setOnItemClickListener(object : ViewA.IOnItemClickListener {
            override fun onItemClick(position: Int) {
                // Position 0 shows list_a and any other position shows list_b; hiding a list with
                // GONE keeps the data already in its adapter.
                if (position == 0) {
                    if (a_need_refresh) {
                        list_a?.refresh()
                        a_need_refresh = false
                    }
                    list_a?.visibility = View.VISIBLE
                    list_b?.visibility = View.GONE
                } else {
                    if (b_need_refresh) {
                        list_b?.refresh()
                        b_need_refresh = false
                    }
                    list_a?.visibility = View.GONE
                    list_b?.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun initData() {
        top_layout?.setItems(arrayOf("已上架产品", "未上架产品"))
        // Both lists start a refresh at launch, which reaches loadA(true) and loadB(true) through
        // their loading listeners.
        list_a?.refresh()
        list_b?.refresh()
    }

    private fun loadA(isRefresh: Boolean) {
        // The page comes from the list, or 1 if list_a is null; isRefresh decides whether the
        // results replace or extend adapterA's data.
        HttpRequests.product_my_list(2, list_a?.page ?: 1, object : HttpCommonCallback() {
            override fun onSuccess(result: HttpResponse) {
                if (result.isSuccess) {
                    val llist = JSON.parseArray(result.products, Product::class.java)
                    if (isRefresh)
                        adapterA!!.setData(llist)
                    else
                        adapterA!!.appendData(llist)
                    // A response whose isSuccess is false changes no data and skips
                    // setAfterSuccess, leaving only the setAfterFinish call in onEnd.
                    list_a?.setAfterSuccess()
                }
            }

            override fun onEnd() {
                list_a?.setAfterFinish()
            }
        })
    }

    private fun loadB(isRefresh: Boolean) {
        // Same flow as loadA, but with 1 as the first argument and with list_b and adapterB.
        HttpRequests.product_my_list(1, list_b?.page ?: 1, object : HttpCommonCallback() {
            override fun onSuccess(result: HttpResponse) {
                if (result.isSuccess) {
                    val llist = JSON.parseArray(result.products, Product::class.java)
                    if (isRefresh)
                        adapterB!!.setData(llist)
                    else
                        adapterB!!.appendData(llist)
                    list_b?.setAfterSuccess()
                }
            }

            override fun onEnd() {
                list_b?.setAfterFinish()
            }
        })
    }
}
