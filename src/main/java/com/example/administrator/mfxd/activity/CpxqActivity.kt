/*
 * Shows one product fetched from the server by the id in intent extra "key_a", and lets the user
 * act on it. onCreate reads the "key_b" flag, which picks preview or detail mode. It then binds
 * the views, reads the id and starts the asynchronous load. When the load succeeds, the parsed
 * Product is stored in the product field and rendered into the text and image views. Buying and
 * contacting the seller need that stored product, so they do nothing until the load has finished.
 * Putting the product on shelf and deleting it use only product_id, and on success both return
 * RESULT_OK with "key_a" = true.
 */
package com.example.administrator.mfxd.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.model.Product
import com.example.administrator.mfxd.net.HttpRequests
import com.example.administrator.mfxd.tools.MToast
import com.example.yyzlib.img.Img
import com.example.yyzlib.net.callback.HttpCommonCallback
import com.example.yyzlib.net.model.HttpResponse

import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

import java.io.Serializable

class CpxqActivity : BaseActivity() {

    /**
     * Stays -1 until initData reads the "key_a" extra. If the extra is missing, -1 is what gets
     * sent to the detail, on-shelf and delete requests.
     */
    private var product_id = -1
    private var isYlcp = false

    private var cpmc_tv: TextView? = null
    private var cpszdf_tv: TextView? = null
    private var cplx_tv: TextView? = null
    private var dyxm_tv: TextView? = null
    private var jg_tv: TextView? = null
    private var desc_a: TextView? = null
    private var desc_b: TextView? = null
    private var desc_c: TextView? = null
    private var desc_d: TextView? = null
    private var desc_e: TextView? = null
    private var img_a: ImageView? = null
    private var img_b: ImageView? = null
    private var img_c: ImageView? = null
    private var img_aa: ImageView? = null
    private var img_bb: ImageView? = null
    private var img_cc: ImageView? = null
    private var img_aaa: ImageView? = null
    private var img_bbb: ImageView? = null
    private var img_ccc: ImageView? = null
    private var img_aaaa: ImageView? = null
    private var img_bbbb: ImageView? = null
    private var img_cccc: ImageView? = null
    private var img_aaaaa: ImageView? = null
    private var img_bbbbb: ImageView? = null
    private var img_ccccc: ImageView? = null

    /**
     * Null until load() parses a successful response; the buy and contact branches of onClick
     * check it before use.
     */
    private var product: Product? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cpxq)
        // This is read before initView because initView uses isYlcp to choose which bottom layout
        // to show; calling initView first would always show the detail layout.
        isYlcp = intent.getBooleanExtra("key_b", false)
        if (isYlcp) {
            setTitle("产品预览")
        } else {
            setTitle("产品详情")
        }
        initView()
        initData()
    }

    private fun initView() {
        cpmc_tv = v(R.id.cpmc_tv) as TextView
        cpszdf_tv = v(R.id.cpszdf_tv) as TextView
        cplx_tv = v(R.id.cplx_tv) as TextView
        dyxm_tv = v(R.id.dyxm_tv) as TextView
        jg_tv = v(R.id.jg_tv) as TextView
        desc_a = v(R.id.desc_a) as TextView
        desc_b = v(R.id.desc_b) as TextView
        desc_c = v(R.id.desc_c) as TextView
        desc_d = v(R.id.desc_d) as TextView
        desc_e = v(R.id.desc_e) as TextView
        img_a = v(R.id.img_a) as ImageView
        img_b = v(R.id.img_b) as ImageView
        img_c = v(R.id.img_c) as ImageView
        img_aa = v(R.id.img_aa) as ImageView
        img_bb = v(R.id.img_bb) as ImageView
        img_cc = v(R.id.img_cc) as ImageView
        img_aaa = v(R.id.img_aaa) as ImageView
        img_bbb = v(R.id.img_bbb) as ImageView
        img_ccc = v(R.id.img_ccc) as ImageView
        img_aaaa = v(R.id.img_aaaa) as ImageView
        img_bbbb = v(R.id.img_bbbb) as ImageView
        img_cccc = v(R.id.img_cccc) as ImageView
        img_aaaaa = v(R.id.img_aaaaa) as ImageView
        img_bbbbb = v(R.id.img_bbbbb) as ImageView
        img_ccccc = v(R.id.img_ccccc) as ImageView
        // All five buttons share onClick. Only one of the two bottom layouts is made visible,
        // depending on isYlcp.
        v(R.id.ljgm_bt).setOnClickListener(this)
        v(R.id.lxmj_bt).setOnClickListener(this)
        v(R.id.xg_bt).setOnClickListener(this)
        v(R.id.sj_bt).setOnClickListener(this)
        v(R.id.sc_bt).setOnClickListener(this)
        if (isYlcp) {
            v(R.id.cpyl_bottom_layout).visibility = View.VISIBLE
        } else {
            v(R.id.cpxq_bottom_layout).visibility = View.VISIBLE
        }
    }

    private fun initData() {
        product_id = intent.getIntExtra("key_a", -1)
        load()
    }

    /**
     * A null product renders nothing. A description view is made visible only when its content
     * field is non-empty; empty fields leave that view as the layout defines it.
     */
    private fun show(product: Product?) {
        if (product != null) {
            cpmc_tv?.setText("产品名称：" + product.product_name)
            cpszdf_tv?.setText("产品所在地方：国家：" + product.country + "   城市：" + product.city)
            var typeName = ""
            // A ptype outside 1 to 4 leaves typeName empty, so the type label shows with no value
            // after it.
            when (product.ptype) {
                1 -> typeName = "向导服务"
                2 -> typeName = "定制游"
                3 -> typeName = "当地拼团"
                4 -> typeName = "代购商品"
            }
            cplx_tv?.setText("产品类型：" + typeName)
            dyxm_tv?.setText("导游姓名：" + product.nickname)
            jg_tv?.setText(product.price.toString())
            if (!TextUtils.isEmpty(product.content1)) {
                desc_a?.visibility = View.VISIBLE
                desc_a?.setText(product.content1)
            }
            if (!TextUtils.isEmpty(product.content2)) {
                desc_b?.visibility = View.VISIBLE
                desc_b?.setText(product.content2)
            }
            if (!TextUtils.isEmpty(product.content3)) {
                desc_c?.visibility = View.VISIBLE
                desc_c?.setText(product.content3)
            }
            if (!TextUtils.isEmpty(product.content4)) {
                desc_d?.visibility = View.VISIBLE
                desc_d?.setText(product.content4)
            }
            if (!TextUtils.isEmpty(product.content5)) {
                desc_e?.visibility = View.VISIBLE
                desc_e?.setText(product.content5)
            }
            // Each row of three image views takes one comma-separated URL field, rows 1 to 5 in
            // order.
            showImg(img_a, img_b, img_c, product.images1_urls)
            showImg(img_aa, img_bb, img_cc, product.images2_urls)
            showImg(img_aaa, img_bbb, img_ccc, product.images3_urls)
            showImg(img_aaaa, img_bbbb, img_cccc, product.images4_urls)
            showImg(img_aaaaa, img_bbbbb, img_ccccc, product.images5_urls)
        }
    }

    /**
     * Shows up to the first three URLs of a comma-separated list, one per view, and ignores any
     * beyond the third. For example, "u1,u2" gives two elements, so img_a and img_b are shown and
     * loaded and img_c is untouched.
     */
    private fun showImg(img_a: ImageView?, img_b: ImageView?, img_c: ImageView?, urls: String?) {
        // TextUtils.isEmpty is also true for null, so urls is non-null once this check passes,
        // which the !! below relies on.
        if (!TextUtils.isEmpty(urls)) {
            val array = urls!!.split(",")
            if (array != null) {
                if (array.size > 0) {
                    img_a?.visibility = View.VISIBLE
                    Img.loadWH(img_a, array[0])
                }
                if (array.size > 1) {
                    img_b?.visibility = View.VISIBLE
                    Img.loadWH(img_b, array[1])
                }
                if (array.size > 2) {
                    img_c?.visibility = View.VISIBLE
                    Img.loadWH(img_c, array[2])
                }
            }
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            R.id.ljgm_bt// 立即购买
            -> if (product != null) {
                val intent = Intent()
                intent.putExtra("key_a", product?.product_name)
                intent.putExtra("key_b", product?.price as Serializable?)
                intent.putExtra("key_c", product?.id as Serializable?)
                toActivity(TxddActivity::class.java, intent)
            }
            R.id.lxmj_bt// 联系卖家
            -> {
                // Both the chat client instance and a loaded product are required, because the
                // conversation target is the product's user_id and its title is the nickname.
                if (RongIM.getInstance() != null && product != null) {
                    RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE,
                            (product?.user_id).toString(), product?.nickname)
                }
            }
            R.id.xg_bt// 修改
            -> {
                // Only closes this screen and sets no result.
                finish()
            }
            R.id.sj_bt// 上架
            -> {
                // Uses product_id rather than product, so this works even before the detail load
                // has finished.
                HttpRequests.product_on_shelf(product_id, object : HttpCommonCallback() {
                    override fun onSuccess(result: HttpResponse) {
                        if (result.isSuccess) {
                            val intent = Intent()
                            intent.putExtra("key_a", true)
                            // Tells the caller through "key_a" = true that the product changed.
                            // The server message is toasted whether or not the request succeeded.
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                        MToast.show(result.message)
                    }
                })
            }
            R.id.sc_bt// 删除
            -> {
                // Same flow as the on-shelf request: on success it sets RESULT_OK with "key_a" =
                // true and finishes, and the message is toasted in every case.
                HttpRequests.product_delete(product_id, object : HttpCommonCallback() {
                    override fun onSuccess(result: HttpResponse) {
                        if (result.isSuccess) {
                            val intent = Intent()
                            intent.putExtra("key_a", true)
                            setResult(Activity.RESULT_OK, intent)
                            finish()
                        }
                        MToast.show(result.message)
                    }
                })
            }
        }
    }

    private fun load() {
        HttpRequests.product_detail(product_id, object : HttpCommonCallback() {
            override fun onSuccess(result: HttpResponse) {
                if (result.isSuccess) {
                    // The product field is parsed from result.product with fastjson and stored
                    // before rendering so that onClick can use it; on failure only the server
                    // message is shown.
                    product = JSON.parseObject(result.product, Product::class.java)
                    show(product)
                } else {
                    MToast.show(result.message)
                }
            }
        })
    }
}
