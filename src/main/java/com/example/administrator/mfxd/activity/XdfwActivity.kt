/*
 * Shows a list of guide-service products and lets the user narrow it through four dropdown popups:
 * destination, price, guide language and guide gender. Each choice writes the shared search fields
 * ctype, target, condition and the destination fields, then calls list.refresh(). The list's
 * loading listener turns a refresh into doSearch(true) and a load-more into doSearch(false).
 * doSearch sends those fields with the current page to HttpRequests.product_search, then replaces
 * or appends the adapter's rows. toggle highlights the header whose popup is open, and each
 * popup's dismiss resets all headers.
 */
package com.example.administrator.mfxd.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.adapter.DdjxAdapter
import com.example.administrator.mfxd.model.CityData
import com.example.administrator.mfxd.model.Product
import com.example.administrator.mfxd.net.HttpRequests
import com.example.administrator.mfxd.tools.MToast
import com.example.administrator.mfxd.view.PwChooseCity
import com.example.administrator.mfxd.view.PwChooseJg
import com.example.administrator.mfxd.view.PwChooseXb
import com.example.administrator.mfxd.view.PwChooseXdyy
import com.example.administrator.mfxd.view.XXRecyclerView
import com.example.yyzlib.net.callback.HttpCommonCallback
import com.example.yyzlib.net.model.HttpResponse
import com.jcodecraeer.xrecyclerview.XRecyclerView

class XdfwActivity : BaseActivity() {
    private var top_layout: View? = null
    private var mdd_tv: TextView? = null
    private var xdyy_tv: TextView? = null
    private var xdxb_tv: TextView? = null
    private var jg_tv: TextView? = null
    private var list: XXRecyclerView? = null

    private var pwChooseCity: PwChooseCity? = null
    private var pwChooseJg: PwChooseJg? = null
    private var pwChooseXdyy: PwChooseXdyy? = null
    private var pwChooseXb: PwChooseXb? = null

    private var adapter: DdjxAdapter? = null

    /**
     * The city popup's listeners write these three together. Of them only province is passed to
     * the search; the chosen city reaches it through condition.
     */
    private var chooseedCity = ""   // 选中的城市
    private var country = ""        // 国家
    private var province = ""       // 省

    /**
     * This class only reads ptype, passing it unchanged with each search.
     */
    var ptype = 1
    /**
     * ctype picks the kind of filter, and target and condition carry its value. For example,
     * choosing English as guide language gives ctype 5, target "向导语言" and condition "英文".
     */
    var ctype = 1       // 搜索条件：1目的地，4价格，5向导语言，6向导性别
    var target = "不限" // 搜索目标
    var condition = ""         // 条件

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_xdfw)
        setTitle("向导服务")

        initView()
        initData()
    }

    /**
     * Must run before initData, because the refresh there only reaches doSearch through the
     * loading listener installed at the end of this method.
     */
    fun initView() {
        top_layout = v(R.id.top_layout)
        mdd_tv = v(R.id.mdd_tv) as TextView
        xdyy_tv = v(R.id.xdyy_tv) as TextView
        xdxb_tv = v(R.id.xdxb_tv) as TextView
        jg_tv = v(R.id.jg_tv) as TextView
        list = v(R.id.list) as XXRecyclerView
        mdd_tv?.setOnClickListener(this)
        xdyy_tv?.setOnClickListener(this)
        xdxb_tv?.setOnClickListener(this)
        jg_tv?.setOnClickListener(this)

        pwChooseCity = PwChooseCity(this)
        // Position 0 clears the whole destination. Any other row needs a non-null countryData, and
        // only a "city" row sets country, province and city to the same name. A non-city row
        // changes no field but still resets ctype to 1 and refreshes.
        pwChooseCity?.setOnCountryItemClickListener(object : PwChooseCity.IOnItemClickListener {
            override fun onItemClick(position: Int, countryData: CityData?, provinceData: CityData?, cityData: CityData?) {
                if (position == 0) {    // 全部
                    chooseedCity = ""
                    country = ""
                    province = ""
                    condition = chooseedCity
                } else {
                    if ("city" == countryData!!.type) {
                        country = countryData.name
                        province = countryData.name
                        chooseedCity = countryData.name
                        condition = chooseedCity
                        pwChooseCity?.dismiss()
                    }
                }
                ctype = 1
                list?.refresh()
            }
        })
        // countryData must be non-null for every position, because country is read before the
        // position check. A "city" province sets both province and city to the province name. The
        // popup is dismissed after any province click.
        pwChooseCity?.setOnProvincItemClickListener(object : PwChooseCity.IOnItemClickListener {
            override fun onItemClick(position: Int, countryData: CityData?, provinceData: CityData?, cityData: CityData?) {
                country = countryData!!.name      // 设置国家

                if (position == 0) {            // 全部
                    province = ""
                    chooseedCity = ""
                    condition = chooseedCity
                } else {
                    if ("city" == provinceData!!.type) {
                        province = provinceData.name
                        chooseedCity = provinceData.name
                        condition = chooseedCity
                        pwChooseCity?.dismiss()
                    }
                }
                pwChooseCity?.dismiss()
                ctype = 1
                list?.refresh()
            }
        })
        // Both countryData and provinceData must be non-null. Position 0 keeps the country and
        // province but sets the city and condition to empty. The popup stays open after a city
        // click.
        pwChooseCity?.setOnCityItemClickListener(object : PwChooseCity.IOnItemClickListener {
            override fun onItemClick(position: Int, countryData: CityData?, provinceData: CityData?, cityData: CityData?) {
                country = countryData!!.name
                province = provinceData!!.name

                if (position == 0) {    // 全部
                    chooseedCity = ""
                    condition = chooseedCity
                } else {
                    chooseedCity = cityData!!.name
                    condition = chooseedCity
                }
                ctype = 1
                list?.refresh()
            }
        })

        // The top row stores its text as target. Only position 1 also clears the destination and
        // searches again with ctype 1.
        pwChooseCity?.setOnTopClickListener(object : PwChooseCity.IOnTopClickListener {
            // The target is stored for every top item, but only position 1 triggers a new search.
            // That one ("不限") clears the whole destination selection, as "全部" of the countries does.
            override fun onClick(positioin: Int, text: String) {
                target = text
                if (positioin == 1) {
                    chooseedCity = ""
                    country = ""
                    province = ""
                    condition = chooseedCity
                    ctype = 1
                    list?.refresh()
                }
            }
        })

        pwChooseXdyy = PwChooseXdyy(this)
        pwChooseXdyy?.item_a?.setOnClickListener(this)
        pwChooseXdyy?.item_b?.setOnClickListener(this)
        pwChooseXdyy?.item_c?.setOnClickListener(this)
        pwChooseXdyy?.item_d?.setOnClickListener(this)

        pwChooseXb = PwChooseXb(this)
        pwChooseXb?.item_a?.setOnClickListener(this)
        pwChooseXb?.item_b?.setOnClickListener(this)
        pwChooseXb?.item_c?.setOnClickListener(this)

        pwChooseJg = PwChooseJg(this)
        pwChooseJg?.item_a?.setOnClickListener(this)
        pwChooseJg?.item_b?.setOnClickListener(this)
        pwChooseJg?.edit_finish?.setOnClickListener(this)

        // toggle(0) matches no branch in toggle, so closing any popup returns all four headers to
        // the default colour and ▼ arrow.
        pwChooseCity?.setOnDismissListener(PopupWindow.OnDismissListener { toggle(0) })
        pwChooseJg?.setOnDismissListener(PopupWindow.OnDismissListener { toggle(0) })
        pwChooseXdyy?.setOnDismissListener(PopupWindow.OnDismissListener { toggle(0) })
        pwChooseXb?.setOnDismissListener(PopupWindow.OnDismissListener { toggle(0) })

        list?.setLayoutManager(LinearLayoutManager(this))
        adapter = DdjxAdapter(this)
        list?.setAdapter(adapter)

        // refresh() on the list, used by every filter change, arrives here as onRefresh. Reaching
        // the end of the list arrives as onLoadMore. These are the only callers of doSearch in
        // this class.
        list?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                doSearch(true)
            }

            override fun onLoadMore() {
                doSearch(false)
            }
        })
    }

    /**
     * The first load takes the same path with the defaults: ctype 1, target "不限", and empty
     * province and condition.
     */
    fun initData() {
        list?.refresh()
    }

    /**
     * The clicked view is matched by identity against the headers and popup items. Popup items are
     * compared through safe calls, so a null item never matches.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        // Each header highlights itself through toggle before its popup opens below top_layout.
        // The numbers 1–4 passed here must match the branches in toggle.
        if (view == mdd_tv) {
            toggle(1)
            pwChooseCity?.showAsDropDown(top_layout)

        } else if (view == jg_tv) {
            toggle(2)
            pwChooseJg?.showAsDropDown(top_layout)

        } else if (view == xdyy_tv) {
            toggle(3)
            pwChooseXdyy?.showAsDropDown(top_layout)

        } else if (view == xdxb_tv) {
            toggle(4)
            pwChooseXb?.showAsDropDown(top_layout)

        } else if (view == pwChooseJg?.item_a) {
            ctype = 4
            target = "从低到高"
            condition = ""
            pwChooseJg?.dismiss()
            list?.refresh()

        } else if (view == pwChooseJg?.item_b) {
            ctype = 4
            target = "从高到低"
            condition = ""
            pwChooseJg?.dismiss()
            list?.refresh()

        } else if (view == pwChooseJg?.edit_finish) {
            // If an edit field were null, the safe call gives null and toString() turns it into
            // "null". That text is not empty, fails toIntOrNull and shows the range error.
            val priceAStr = pwChooseJg?.edit_a?.text.toString()
            val priceBStr = pwChooseJg?.edit_b?.text.toString()

            if (!TextUtils.isEmpty(priceAStr) && !TextUtils.isEmpty(priceBStr)) {
                val priceA = priceAStr.toIntOrNull()
                val priceB = priceBStr.toIntOrNull()
                // Both values must parse as Int, and the first must be strictly lower. "100" and
                // "500" give target "100-500". Reversed or equal values, non-numeric text, or
                // numbers too large for Int show the error and leave the popup open.
                if (priceA == null || priceB == null || priceA >= priceB) {
                    MToast.show("价格区间填写错误")
                } else {
                    ctype = 4
                    target = priceA.toString() + "-" + priceB
                    condition = ""
                    pwChooseJg?.dismiss()
                    list?.refresh()
                }
            } else {
                MToast.show("请先填写价格")
            }

        } else if (view == pwChooseXdyy?.item_a) {
            ctype = 5
            target = "向导语言"
            condition = "不限"
            pwChooseXdyy?.dismiss()
            list?.refresh()

        } else if (view == pwChooseXdyy?.item_b) {
            ctype = 5
            target = "向导语言"
            condition = "英文"
            pwChooseXdyy?.dismiss()
            list?.refresh()

        } else if (view == pwChooseXdyy?.item_c) {
            ctype = 5
            target = "向导语言"
            condition = "中文"
            pwChooseXdyy?.dismiss()
            list?.refresh()

        } else if (view == pwChooseXdyy?.item_d) {
            ctype = 5
            target = "向导语言"
            condition = "泰文"
            pwChooseXdyy?.dismiss()
            list?.refresh()

        } else if (view == pwChooseXb?.item_a) {
            ctype = 6
            target = "向导性别"
            condition = "不限"
            pwChooseXb?.dismiss()
            list?.refresh()

        } else if (view == pwChooseXb?.item_b) {
            ctype = 6
            target = "向导性别"
            condition = "男"
            pwChooseXb?.dismiss()
            list?.refresh()

        } else if (view == pwChooseXb?.item_c) {
            ctype = 6
            target = "向导性别"
            condition = "女"
            pwChooseXb?.dismiss()
            list?.refresh()
        }
    }

    /**
     * First resets all four headers to colour c_b with a ▼ arrow. Then at most one header is
     * highlighted with comm_color and a ▲ arrow; any index outside 1–4 leaves all of them reset.
     */
    private fun toggle(index: Int) {
        mdd_tv?.setTextColor(resources.getColor(R.color.c_b))
        jg_tv?.setTextColor(resources.getColor(R.color.c_b))
        xdyy_tv?.setTextColor(resources.getColor(R.color.c_b))
        xdxb_tv?.setTextColor(resources.getColor(R.color.c_b))

        mdd_tv?.setText("目的地 ▼")
        jg_tv?.setText("价格 ▼")
        xdyy_tv?.setText("向导语言 ▼")
        xdxb_tv?.setText("向导性别 ▼")

        when (index) {
            1 -> {
                mdd_tv?.setTextColor(resources.getColor(R.color.comm_color))
                mdd_tv?.setText("目的地 ▲")
            }
            2 -> {
                jg_tv?.setTextColor(resources.getColor(R.color.comm_color))
                jg_tv?.setText("价格 ▲")
            }
            3 -> {
                xdyy_tv?.setTextColor(resources.getColor(R.color.comm_color))
                xdyy_tv?.setText("向导语言 ▲")
            }
            4 -> {
                xdxb_tv?.setTextColor(resources.getColor(R.color.comm_color))
                xdxb_tv?.setText("向导性别 ▲")
            }
        }
    }

    /**
     * A refresh empties the adapter and resets paging before the request, so the page sent is the
     * list's first page. A load-more sends whatever page the list currently reports.
     */
    private fun doSearch(isRefresh: Boolean) {
        if (isRefresh) {
            adapter?.setData(null)
            list?.reSetPage()
        }

        HttpRequests.product_search(ptype, ctype, target, province, condition,
                list?.getPage() ?: 1, object : HttpCommonCallback() {
            override fun onSuccess(result: HttpResponse) {
                // Only a successful response touches the adapter, so a failed one keeps the
                // existing rows and skips setAfterSuccess. The products string is parsed as an
                // array of Product, which replaces the rows on refresh and is appended on
                // load-more.
                if (result.isSuccess()) {
                    val products = JSON.parseArray(result.getProducts(), Product::class.java)
                    if (isRefresh) {
                        adapter?.setData(products)
                    } else {
                        adapter?.appendData(products)
                    }
                    list?.setAfterSuccess()
                }
            }

            // setAfterFinish runs here apart from the success check, so it is reached for failed
            // responses too.
            override fun onEnd() {
                list?.setAfterFinish()
            }
        })
    }
}
