/*
 * Shows booking records in three paginated lists stacked in one screen, with a top tab selector
 * deciding which single list is visible. Each list has its own adapter and loader; loadA, loadB
 * and loadC differ only in the first argument (1, 2 or 3) passed to
 * HttpRequests.product_guideorders. A pull-to-refresh on a list replaces its adapter data, and a
 * load-more appends to it. initView must run before initData, because refresh() fires the loading
 * listeners that initView attaches. When a result comes back from a started activity, the order is
 * updated and the visible list reloads.
 */
package com.example.administrator.mfxd.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.alibaba.fastjson.JSON
import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.adapter.CpddAdapter
import com.example.administrator.mfxd.model.Booking
import com.example.administrator.mfxd.net.HttpRequests
import com.example.administrator.mfxd.view.ViewA
import com.example.administrator.mfxd.view.XXRecyclerView
import com.example.yyzlib.net.callback.HttpCommonCallback
import com.example.yyzlib.net.model.HttpResponse
import com.jcodecraeer.xrecyclerview.XRecyclerView

class CpddActivity : BaseActivity() {

    /**
     * Starts hidden or shown according to the layout; the tab listener below flips the visibility
     * of all three lists together.
     */
    var list_a : XXRecyclerView?=null
    var list_b : XXRecyclerView?=null
    var list_c : XXRecyclerView?=null
    private var top_layout : ViewA ?=null
    private var adapterA : CpddAdapter ?=null
    private var adapterB : CpddAdapter ?=null
    private var adapterC : CpddAdapter ?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cpdd)
        setTitle("产品订单")

        initView()
        initData()
    }

    private fun initView(){
        // An unchecked cast, so the layout must declare this id as a ViewA or onCreate throws
        // ClassCastException.
        top_layout = v(R.id.top_layout) as ViewA

        list_a = v(R.id.list_a) as XXRecyclerView
        list_a?.layoutManager = LinearLayoutManager(this)
        adapterA = CpddAdapter(this)
        list_a?.adapter = adapterA

        // Pull-down calls loadA(true), which replaces the rows; scrolling to the end calls
        // loadA(false), which appends the next page.
        list_a?.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                loadA(true)
            }
            override fun onLoadMore() {
                loadA(false)
            }
        })

        list_b = v(R.id.list_b) as XXRecyclerView
        list_b?.layoutManager = LinearLayoutManager(this)
        adapterB = CpddAdapter(this)
        list_b?.adapter = adapterB

        list_b?.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                loadB(true)
            }
            override fun onLoadMore() {
                loadB(false)
            }
        })

        list_c = v(R.id.list_c) as XXRecyclerView
        list_c?.layoutManager = LinearLayoutManager(this)
        adapterC = CpddAdapter(this)
        list_c?.adapter = adapterC

        list_c?.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                loadC(true)
            }
            override fun onLoadMore() {
                loadC(false)
            }
        })

        // Tab positions follow this array order: position 0 shows list_a, 1 shows list_b and 2
        // shows list_c.
        top_layout?.setItems(arrayOf("全部订单", "未付款", "已付款"))
        top_layout?.setOnItemClickListener(object : ViewA.IOnItemClickListener{
            override fun onItemClick(position: Int) {
                if(position == 0){
                    list_a?.visibility = View.VISIBLE
                    list_b?.visibility = View.GONE
                    list_c?.visibility = View.GONE
                }else if(position == 1){
                    list_a?.visibility = View.GONE
                    list_b?.visibility = View.VISIBLE
                    list_c?.visibility = View.GONE
                }else{
                    list_a?.visibility = View.GONE
                    list_b?.visibility = View.GONE
                    list_c?.visibility = View.VISIBLE
                }
            }
        })

    }

    /**
     * Refreshes all three lists at start, so a tab already has data when it is first shown, not
     * only when it is first opened.
     */
    private fun initData(){
        list_a?.refresh()
        list_b?.refresh()
        list_c?.refresh()
    }

    private fun loadA(isRefresh : Boolean){
        // The page number comes from the list and falls back to 1 if list_a is null; status
        // argument 1 separates this list from the other two.
        HttpRequests.product_guideorders(1, list_a?.page?:1, object : HttpCommonCallback(){
            override fun onSuccess(result: HttpResponse) {
                // When the response is not a success, the adapter is left unchanged and
                // setAfterSuccess is skipped.
                if(result.isSuccess){
                    val resultList = JSON.parseArray(result.bookings, Booking::class.java)
                    // A refresh replaces the whole adapter list; a load-more adds the new page
                    // after the existing rows.
                    if(isRefresh){
                        adapterA?.setData(resultList)
                    }else{
                        adapterA?.appendData(resultList)
                    }
                    list_a?.setAfterSuccess()
                }
            }

            // onEnd resets the loading state without checking isSuccess, so the list's spinner
            // stops after a failed request too.
            override fun onEnd() {
                list_a?.setAfterFinish()
            }
        })
    }

    /**
     * Same flow as loadA, but uses status 2, list_b and adapterB.
     */
    private fun loadB(isRefresh : Boolean){
        HttpRequests.product_guideorders(2, list_b?.page?:1, object : HttpCommonCallback(){
            override fun onSuccess(result: HttpResponse) {
                if(result.isSuccess){
                    val resultList = JSON.parseArray(result.bookings, Booking::class.java)
                    if(isRefresh){
                        adapterB?.setData(resultList)
                    }else{
                        adapterB?.appendData(resultList)
                    }
                    list_b?.setAfterSuccess()
                }
            }

            override fun onEnd() {
                list_b?.setAfterFinish()
            }
        })
    }

    /**
     * Same flow as loadA, but uses status 3, list_c and adapterC.
     */
    private fun loadC(isRefresh : Boolean){
        HttpRequests.product_guideorders(3, list_c?.page?:1, object : HttpCommonCallback(){
            override fun onSuccess(result: HttpResponse) {
                if(result.isSuccess){
                    val resultList = JSON.parseArray(result.bookings, Booking::class.java)
                    if(isRefresh){
                        adapterC?.setData(resultList)
                    }else{
                        adapterC?.appendData(resultList)
                    }
                    list_c?.setAfterSuccess()
                }
            }

            override fun onEnd() {
                list_c?.setAfterFinish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result with RESULT_OK and DEFAULT_REQUEST_CODE is handled; every other result is
        // ignored.
        if(resultCode == Activity.RESULT_OK){
            when(requestCode){
                IBaseActivity.DEFAULT_REQUEST_CODE->{
                    // A missing payment extra gives -1. For example, a null string gives null from
                    // toInt via the safe calls, which the elvis turns into -1, and the update is
                    // then skipped.
                    val pay_way = data?.getStringExtra("key_result")?.toInt()?:-1
                    if(pay_way != -1){
                        val bookingIdText = data?.getStringExtra("key_string_data_bag")
                        // A null or empty booking id skips the update, so toInt only ever receives
                        // a non-empty string.
                        if(bookingIdText != null && "" != bookingIdText){
                            val booking_id = bookingIdText.toInt()
                            // onSuccess refreshes without checking result.isSuccess. Only the list
                            // visible at that moment reloads, so the hidden lists keep their old
                            // rows until they are refreshed.
                            HttpRequests.update_product_order(booking_id, pay_way, object : HttpCommonCallback(){
                                override fun onSuccess(result: HttpResponse?) {
                                    if(list_a?.visibility == View.VISIBLE){
                                        list_a?.refresh()
                                    }
                                    if(list_b?.visibility == View.VISIBLE){
                                        list_b?.refresh()
                                    }
                                    if(list_c?.visibility == View.VISIBLE){
                                        list_c?.refresh()
                                    }
                                }
                            })
                        }
                    }
                }
            }
        }
    }
}
