/*
 * Shows another user's profile: a header loaded as guide or tourist info, followed by two paged
 * lists, trends and products, held by one adapter in one recycler view. onCreate sends the
 * logged-in user's own id to GrxxActivity; for any other id it calls initView and then initData.
 * Each list has its own page counter, and the adapter's curr_show_index decides which list a
 * refresh or load-more request fills. A counter only advances after a successful response, so a
 * failed request leaves the same page to be asked for again.
 */
package com.example.administrator.mfxd.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.alibaba.fastjson.JSON
import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.adapter.GrzyAdapter
import com.example.administrator.mfxd.model.Blog
import com.example.administrator.mfxd.model.Guide
import com.example.administrator.mfxd.model.Product
import com.example.administrator.mfxd.net.HttpRequests
import com.example.administrator.mfxd.tools.GlobalDatas
import com.example.administrator.mfxd.tools.MToast
import com.example.administrator.mfxd.view.XXRecyclerView
import com.example.yyzlib.net.callback.HttpCommonCallback
import com.example.yyzlib.net.model.HttpResponse
import com.jcodecraeer.xrecyclerview.XRecyclerView

class GrzyActivity : BaseActivity() {
    private var list: XXRecyclerView? = null
    private var adapter: GrzyAdapter? = null

    private var guide: Guide? = null
    /**
     * User whose page is shown, read from the "key_a" extra; -1 when the extra is missing.
     */
    var id = -1
    var identity_id = -1    // 当前人类别

    /**
     * Next page to request for trends (dt) and products (xd). Each is reset to 1 on refresh and
     * incremented after each successful load.
     */
    var dt_page = 1
    var xd_page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grzy)

        setTitle("个人主页")

        // A missing extra gives -1, which only matches the logged-in id if that id is also -1.
        id = intent.getIntExtra("key_a", -1)

        // The logged-in user's own page is shown by GrxxActivity instead
        if (id == GlobalDatas.getLoginedUserId()) {
            toActivity(GrxxActivity::class.java)
            finish()
        } else {
            initView()
            initData()
        }
    }

    private fun initView() {
        list = v(R.id.list) as XXRecyclerView
        list?.setLayoutManager(LinearLayoutManager(this))
        adapter = GrzyAdapter(this)
        list?.setAdapter(adapter)

        list?.setPullRefreshEnabled(false)
        list?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Only index 1 (trends) or 2 (products) triggers a load; any other value ignores
                // the gesture.
                if (adapter?.curr_show_index == 1) {
                    loadDt(true)
                } else if (adapter?.curr_show_index == 2) {
                    loadXd(true)
                }
            }

            override fun onLoadMore() {
                if (adapter?.curr_show_index == 1) {
                    loadDt(false)
                } else if (adapter?.curr_show_index == 2) {
                    loadXd(false)
                }
            }
        })
    }

    private fun initData() {
        identity_id = intent.getIntExtra("key_b", -1)
        // Identities 1 and 3 load guide info, and the header is marked true. Anything else,
        // including a missing extra (-1), loads tourist info, and the header is marked false.
        if (identity_id != 1 && identity_id != 3) {
            loadTouristinfo(id)
        } else {
            load(id)
        }

        // Both lists are fetched up front, whichever one the adapter is showing.
        loadDt(true)
        loadXd(true)
    }

    private fun load(id: Int) {
        HttpRequests.get_guideinfos(id, object : HttpCommonCallback() {
            public override fun onSuccess(result: HttpResponse) {
                if (result.isSuccess) {
                    // Guide info comes from the response's guide field, while tourist info at 104
                    // is parsed from its user field into the same Guide type.
                    guide = JSON.parseObject(result.guide, Guide::class.java)
                    adapter?.setTopData(guide, true)
                } else {
                    MToast.show(result.message)
                }
            }
        })
    }

    private fun loadTouristinfo(id: Int) {
        HttpRequests.get_touristinfos(id, object : HttpCommonCallback() {
            public override fun onSuccess(result: HttpResponse) {
                if (result.isSuccess) {
                    guide = JSON.parseObject(result.user, Guide::class.java)
                    adapter?.setTopData(guide, false)
                } else {
                    MToast.show(result.message)
                }
            }
        })
    }

    private fun loadDt(isRefresh: Boolean) {
        if (isRefresh) {
            dt_page = 1
        }
        HttpRequests.my_trend(id, dt_page, object : HttpCommonCallback() {
            public override fun onSuccess(result: HttpResponse) {
                if (result.isSuccess) {
                    val models = JSON.parseArray(result.trends, Blog::class.java)

                    // A refresh replaces the adapter's trend list; load-more appends to it.
                    if (isRefresh) {
                        adapter?.setDtData(models)
                    } else {
                        adapter?.appendDtData(models)
                    }

                    list?.setAfterSuccess()
                    // Example: a refresh sets dt_page to 1 and requests page 1. On success it
                    // becomes 2, so the next load-more asks for page 2.
                    dt_page++
                }
            }

            override fun onEnd() {
                // Clears the list's loading state in onEnd, outside the success branch, so it is
                // not tied to whether the request succeeded.
                list?.setAfterFinish()
            }
        })
    }

    private fun loadXd(isRefresh: Boolean) {
        if (isRefresh) {
            xd_page = 1
        }
        HttpRequests.my_products(id, xd_page, object : HttpCommonCallback() {
            public override fun onSuccess(result: HttpResponse) {
                if (result.isSuccess) {
                    val models = JSON.parseArray(result.products, Product::class.java)

                    if (isRefresh) {
                        adapter?.setXdData(models)
                    } else {
                        adapter?.appendXdData(models)
                    }

                    list?.setAfterSuccess()
                    // Follows the same page rule as trends, with a counter kept apart from
                    // dt_page.
                    xd_page++
                }
            }

            override fun onEnd() {
                list?.setAfterFinish()
            }
        })
    }



    override fun onDestroy() {
        super.onDestroy()
        // Lets the adapter release whatever it registered once the activity is destroyed.
        adapter?.unregister()
    }
}
