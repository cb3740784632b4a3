/*
 * Shows a paged product list and lets the user filter it through a destination picker and three
 * drop-down popups for rating, sales and price. Each popup choice writes the shared fields ctype,
 * target, province and condition, then calls list.refresh(). That refresh runs onRefresh and
 * doSearch(true), which reloads page one with those fields; scrolling to the end runs
 * doSearch(false) to append the next page. toggle highlights the header tab whose popup is open,
 * and every popup's dismiss listener resets all tabs. The filter fields must be set before refresh
 * is called, because doSearch reads them only when it sends the request.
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
import com.example.administrator.mfxd.view.PwChooseHp
import com.example.administrator.mfxd.view.PwChooseJg
import com.example.administrator.mfxd.view.PwChooseXl
import com.example.administrator.mfxd.view.XXRecyclerView
import com.example.yyzlib.net.callback.HttpCommonCallback
import com.example.yyzlib.net.model.HttpResponse
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 当地精选
 */
class DdjxActivity : BaseActivity() {

    /**
     * Anchor view: every popup is shown directly below it through showAsDropDown.
     */
    private var top_layout: View? = null
    /**
     * Header tabs: their clicks go to onClick, and toggle rewrites their text and colour.
     */
    private var mdd_tv: TextView? = null
    private var hp_tv: TextView? = null
    private var xl_tv: TextView? = null
    private var jg_tv: TextView? = null
    private var list: XXRecyclerView? = null

    /**
     * Each popup is created once in initView and reused, so its listeners are wired only once.
     */
    private var pwChooseCity: PwChooseCity? = null
    private var pwChooseXl: PwChooseXl? = null
    private var pwChooseHp: PwChooseHp? = null
    private var pwChooseJg: PwChooseJg? = null

    private var adapter: DdjxAdapter? = null

    /**
     * Destination state. chooseedCity always mirrors condition, and country is only stored;
     * doSearch sends just province and condition.
     */
    private var chooseedCity = ""
    private var country = ""
    private var province = ""

    var ptype = 2 // 2当地精选
    /**
     * Every popup choice overwrites ctype, so only the most recently chosen filter kind is sent.
     */
    var ctype = 1 // 1目的地 2评价 3销量 4价格
    /**
     * Value for the current ctype, such as "好评", "从低到高" or a price range like "100-500". The
     * destination listeners below leave it unchanged, so it keeps whatever value was set last.
     */
    var target = "不限"

    /**
     * Cleared to "" by every rating, sales and price choice, which drops the city filter. province
     * is not cleared there and is still sent.
     */
    var condition = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ddjx)
        setTitle("当地精选")
        // initView must run before initData, because the refresh in initData needs the list and
        // the loading listener that initView installs.
        initView()
        initData()
    }

    fun initView() {
        top_layout = v(R.id.top_layout)
        mdd_tv = v(R.id.mdd_tv) as TextView
        hp_tv = v(R.id.hp_tv) as TextView
        xl_tv = v(R.id.xl_tv) as TextView
        jg_tv = v(R.id.jg_tv) as TextView
        list = v(R.id.list) as XXRecyclerView

        // All four tabs, and every popup item below, are handled by this activity's onClick.
        mdd_tv?.setOnClickListener(this)
        hp_tv?.setOnClickListener(this)
        xl_tv?.setOnClickListener(this)
        jg_tv?.setOnClickListener(this)

        pwChooseCity = PwChooseCity(this)
        // Country column. Row 0 clears the whole destination. Any other row applies a filter only
        // when its type is "city", and the popup closes only in that case. A refresh runs in every
        // case, and a null countryData on a non-zero row throws.
        pwChooseCity?.setOnCountryItemClickListener(object : PwChooseCity.IOnItemClickListener {
            override fun onItemClick(position: Int, countryData: CityData?, provinceData: CityData?, cityData: CityData?) {
                if (position == 0) {
                    chooseedCity = ""
                    country = ""
                    province = ""
                    condition = chooseedCity
                } else {
                    // A country-level "city" entry fills country, province and city with the same
                    // name, so that name is sent as both province and condition.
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
        // Province column. country is always taken from countryData, so a null value throws. Row 0
        // means the whole country: province and city are cleared. Unlike the country column, this
        // one closes the popup on every pick.
        pwChooseCity?.setOnProvincItemClickListener(object : PwChooseCity.IOnItemClickListener {
            override fun onItemClick(position: Int, countryData: CityData?, provinceData: CityData?, cityData: CityData?) {
                country = countryData!!.name
                if (position == 0) {
                    province = ""
                    chooseedCity = ""
                    condition = chooseedCity
                } else {
                    if ("city" == provinceData!!.type) {
                        province = provinceData.name
                        chooseedCity = provinceData.name
                        condition = chooseedCity
                    }
                }
                pwChooseCity?.dismiss()
                ctype = 1
                list?.refresh()
            }
        })
        // City column. country and province are always taken from the parents. Row 0 clears only
        // the city, so the search narrows to the province alone. This listener does not close the
        // popup.
        pwChooseCity?.setOnCityItemClickListener(object : PwChooseCity.IOnItemClickListener {
            override fun onItemClick(position: Int, countryData: CityData?, provinceData: CityData?, cityData: CityData?) {
                country = countryData!!.name
                province = provinceData!!.name
                if (position == 0) {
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
        pwChooseCity?.setOnTopClickListener(object : PwChooseCity.IOnTopClickListener {
            override fun onClick(positioin: Int, text: String) {
                // target is taken for every top item, but only position 1 triggers a reload. That
                // one ("不限") clears the whole destination filter, as position 0 of the countries does.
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

        // onClick identifies these item views by reference, so they must stay the same instances
        // the popups display.
        pwChooseXl = PwChooseXl(this)
        pwChooseXl?.item_a?.setOnClickListener(this)
        pwChooseXl?.item_b?.setOnClickListener(this)
        pwChooseXl?.item_c?.setOnClickListener(this)

        pwChooseHp = PwChooseHp(this)
        pwChooseHp?.item_a?.setOnClickListener(this)
        pwChooseHp?.item_b?.setOnClickListener(this)
        pwChooseHp?.item_c?.setOnClickListener(this)
        pwChooseHp?.item_d?.setOnClickListener(this)

        pwChooseJg = PwChooseJg(this)
        pwChooseJg?.item_a?.setOnClickListener(this)
        pwChooseJg?.item_b?.setOnClickListener(this)
        pwChooseJg?.edit_finish?.setOnClickListener(this)

        // toggle(0) matches no branch, so every tab goes back to the default colour and ▼. This
        // runs both after a choice and when a popup is closed by tapping outside it.
        pwChooseCity?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                toggle(0)
            }
        })
        pwChooseXl?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                toggle(0)
            }
        })
        pwChooseHp?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                toggle(0)
            }
        })
        pwChooseJg?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                toggle(0)
            }
        })

        list?.layoutManager = LinearLayoutManager(this)
        adapter = DdjxAdapter(this)
        list?.adapter = adapter
        // Refresh reloads from the first page, while load-more asks for the next page of the same
        // filters.
        list?.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                doSearch(true)
            }

            override fun onLoadMore() {
                doSearch(false)
            }
        })


    }

    fun initData() {
        // The first load uses the defaults: ctype 1, target "不限", and an empty province and
        // condition.
        list?.refresh()
    }

    /**
     * Header tabs highlight themselves before their popup opens. The later branches compare the
     * view against nullable popup items, so a missing popup simply never matches.
     */
    override fun onClick(view: View) {
        super.onClick(view)
        if (view == mdd_tv) {
            toggle(1)
            //弹出目的地选择
            pwChooseCity?.showAsDropDown(top_layout)
        } else if (view == hp_tv) {
            toggle(2)
            pwChooseHp?.showAsDropDown(top_layout)
        } else if (view == xl_tv) {
            toggle(3)
            pwChooseXl?.showAsDropDown(top_layout)
        } else if (view == jg_tv) {
            toggle(4)
            pwChooseJg?.showAsDropDown(top_layout)
        } else if (view == pwChooseXl?.item_a) {
            // The sales choices set ctype 3, and each one clears the city condition before
            // reloading.
            ctype = 3
            target = "不限"
            condition = ""
            pwChooseXl?.dismiss()
            list?.refresh()
        } else if (view == pwChooseXl?.item_b) {
            ctype = 3
            target = "从高到低"
            condition = ""
            pwChooseXl?.dismiss()
            list?.refresh()
        } else if (view == pwChooseXl?.item_c) {
            ctype = 3
            target = "从低到高"
            condition = ""
            pwChooseXl?.dismiss()
            list?.refresh()
        } else if (view == pwChooseHp?.item_a) {
            // The rating choices set ctype 2, with target one of "不限", "好评", "中评" or "差评".
            ctype = 2
            target = "不限"
            condition = ""
            pwChooseHp?.dismiss()
            list?.refresh()
        } else if (view == pwChooseHp?.item_b) {
            ctype = 2
            target = "好评"
            condition = ""
            pwChooseHp?.dismiss()
            list?.refresh()
        } else if (view == pwChooseHp?.item_c) {
            ctype = 2
            target = "中评"
            condition = ""
            pwChooseHp?.dismiss()
            list?.refresh()
        } else if (view == pwChooseHp?.item_d) {
            ctype = 2
            target = "差评"
            condition = ""
            pwChooseHp?.dismiss()
            list?.refresh()
        } else if (view == pwChooseJg?.item_a) {
            // Price sort choices set ctype 4. The custom range below uses the same ctype.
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
            // If an edit box is missing, the safe call yields null, and toString turns it into
            // "null". That string is not empty, so it fails the integer check and shows the range
            // error.
            val price_a_str = pwChooseJg?.edit_a?.text.toString()
            val price_b_str = pwChooseJg?.edit_b?.text.toString()
            if (!TextUtils.isEmpty(price_a_str) && !TextUtils.isEmpty(price_b_str)) {
                val price_a = price_a_str.toIntOrNull()
                val price_b = price_b_str.toIntOrNull()
                // Both bounds must be non-empty integers, and the lower must be strictly less than
                // the upper, so equal bounds are rejected. For example, 100 and 500 give target
                // "100-500". Non-digits or values beyond Int range get the range error too.
                if (price_a != null && price_b != null && price_a < price_b) {
                    ctype = 4
                    target = price_a.toString() + "-" + price_b
                    condition = ""
                    pwChooseJg?.dismiss()
                    list?.refresh()
                } else {
                    MToast.show("价格区间填写错误")
                }
            } else {
                // Reached when either box is empty; nothing is searched and the popup stays open.
                MToast.show("请先填写价格")
            }
        }
    }

    /**
     * Resets all four tabs first, then highlights index 1 to 4 (destination, rating, sales, price)
     * with comm_color and ▲. Any other index leaves every tab in its reset state.
     */
    private fun toggle(index: Int) {
        mdd_tv?.setTextColor(resources.getColor(R.color.c_b))
        hp_tv?.setTextColor(resources.getColor(R.color.c_b))
        xl_tv?.setTextColor(resources.getColor(R.color.c_b))
        jg_tv?.setTextColor(resources.getColor(R.color.c_b))

        mdd_tv?.text = "目的地 ▼"
        hp_tv?.text = "评价 ▼"
        xl_tv?.text = "销量 ▼"
        jg_tv?.text = "价格 ▼"

        when (index) {
            1 -> {
                mdd_tv?.setTextColor(resources.getColor(R.color.comm_color))
                mdd_tv?.text = "目的地 ▲"
            }
            2 -> {
                hp_tv?.setTextColor(resources.getColor(R.color.comm_color))
                hp_tv?.text = "评价 ▲"
            }
            3 -> {
                xl_tv?.setTextColor(resources.getColor(R.color.comm_color))
                xl_tv?.text = "销量 ▲"
            }
            4 -> {
                jg_tv?.setTextColor(resources.getColor(R.color.comm_color))
                jg_tv?.text = "价格 ▲"
            }
        }
    }

    private fun doSearch(isRefresh: Boolean) {
        // Clearing the adapter and resetting the page before the request means a refresh starts
        // from an empty list and asks for the first page.
        if (isRefresh) {
            adapter?.setData(null)
            list?.reSetPage()
        }
        // If list is null, page 1 is sent.
        HttpRequests.product_search(ptype, ctype, target, province, condition, list?.page ?: 1, object : HttpCommonCallback() {
            override fun onSuccess(result: HttpResponse) {
                // When isSuccess is false, the adapter is left as it was: empty after a refresh,
                // unchanged after a load-more.
                if (result.isSuccess) {
                    // products is parsed as a Product array. A refresh replaces the adapter's
                    // data, while a load-more appends to it.
                    val products = JSON.parseArray(result.products, Product::class.java)
                    if (isRefresh) {
                        adapter?.setData(products)
                    } else {
                        adapter?.appendData(products)
                    }
                    list?.setAfterSuccess()
                }
            }

            // onEnd runs whether or not the request succeeded, so the list's loading state is
            // always finished here.
            override fun onEnd() {
                list?.setAfterFinish()
            }
        }
        )
    }

}
