/*
 * Collects a product form (name, price, country and city, one of four types, and up to five detail
 * blocks of text plus three images each) and saves it with HttpRequests.product_save. In edit
 * mode, onCreate reads the product id from the intent, and load fetches product_detail, which show
 * writes back into the form through chooseLx and addItem. Each of the three bottom buttons first
 * runs CheckAndparseItemImgPaths, which validates the form and queues every chosen image path into
 * urls. upLoad then takes that queue one path at a time, uploading local files and recording each
 * path's final URL in imgMap, and ends by calling submit. Image and place picks come back through
 * onActivityResult, where clickImgParend and clickImgId identify the ImageView that receives the
 * picked path as its tag.
 */
package com.example.administrator.mfxd.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.model.Product
import com.example.administrator.mfxd.net.HttpRequests
import com.example.administrator.mfxd.tools.MToast
import com.example.administrator.mfxd.tools.ZoomLocalImg
import com.example.administrator.mfxd.view.MaxCountEditText
import com.example.yyzlib.img.Img
import com.example.yyzlib.net.callback.HttpCommonCallback
import com.example.yyzlib.net.model.HttpResponse
import com.yongchun.library.view.ImageSelectorActivity

/**
 * Acts as its own click listener: every view registered with setOnClickListener(this) lands in
 * onClick, and ids it does not handle go to the base class.
 */
class FbcpActivity : BaseActivity() {

    private var name_et: EditText? = null//产品名称
    private var jg_et: EditText? = null//价格


    private var choose_gj_tv: TextView? = null//选择国家
    private var choose_city_tv: TextView? = null//选择城市

    /**
     * -1 means no type chosen yet. chooseLx sets it, and CheckAndparseItemImgPaths refuses to
     * continue while it is still -1.
     */
    private var cplx: Int = -1//产品类型
    private var name_last_hint_tv: TextView? = null//产品名称提示

    private var xdfw_tv: TextView? = null//协递服务
    private var dzy_tv: TextView? = null//定制游
    private var ddpt_tv: TextView? = null//控号叮当
    private var dgsp_tv: TextView? = null//导购商品


    /**
     * Holds the detail blocks inflated by addItem. Child order is block order, so child 0 becomes
     * content1 and images1_urls in submit.
     */
    private var items: LinearLayout? = null

    private var left_bt: Button? = null
    private var center_bt: Button? = null
    private var right_bt: Button? = null


    /**
     * Together with clickImgParend, records which of the three ImageViews in which block opened
     * the picker. onActivityResult uses both to find that same view again.
     */
    private var clickImgId: Int = 0// 点的按钮的id
    private var clickImgParend: LinearLayout? = null// 点击的按钮，父容器

    /**
     * Read cursor into urls. getImgPath advances it by one on each call until it reaches
     * urls.size.
     */
    private var index: Int = 0// 保存按钮点时，取已选择的图片
    /**
     * Image paths queued by CheckAndparseItemImgPaths in block order, and iv_a, iv_b, iv_c within
     * a block. upLoad consumes them through getImgPath.
     */
    private val urls: MutableList<String> = ArrayList()
    /**
     * Maps each queued path to the URL that is sent. A path starting with http maps to itself, and
     * a local file maps to the URL its upload returned. submit looks up each ImageView tag here.
     */
    private var imgMap = HashMap<String, String>()

    private var isXgcp: Boolean = false//是否是修改产品
    /**
     * Stays -1 unless edit mode supplies key_b. After a successful save it takes the id the server
     * returns, so a later save from this screen passes that id instead of -1.
     */
    var product_id: Int = -1

    /**
     * The SUBMIT_TYPE values choose what submit does after a successful save. BC opens
     * CpxqActivity and finishes. TJ calls product_on_shelf first. YL opens CpxqActivity for a
     * result with REQUEST_CODE_RL.
     */
    companion object {
        val SUBMIT_TYPE_BC = 1
        val SUBMIT_TYPE_TJ = 2
        val SUBMIT_TYPE_YL = 3

        val REQUEST_CODE_RL = 102
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fbcp)
        // key_a set to true switches to edit mode. key_b then names the product to load, and
        // defaults to -1 when absent.
        isXgcp = intent.getBooleanExtra("key_a", false)
        if (isXgcp) {
            product_id = intent.getIntExtra("key_b", -1)
            setTitle("修改产品")
        } else {
            setTitle("发布产品")
        }
        // initView must run before initData, because load's callback writes into the views that
        // initView looks up.
        initView()
        initData()
    }

    fun initView() {
        name_et = v(R.id.name_et) as EditText
        jg_et = v(R.id.jg_et) as EditText
        items = v(R.id.items) as LinearLayout


        choose_gj_tv = v(R.id.choose_gj_tv) as TextView
        choose_city_tv = v(R.id.choose_city_tv) as TextView

        name_last_hint_tv = v(R.id.name_last_hint_tv) as TextView

        xdfw_tv = v(R.id.xdfw_tv) as TextView
        dzy_tv = v(R.id.dzy_tv) as TextView
        ddpt_tv = v(R.id.ddpt_tv) as TextView
        dgsp_tv = v(R.id.dgsp_tv) as TextView

        // A new product starts with one empty detail block. In edit mode the blocks come only from
        // show, so none is added here.
        if (!isXgcp) {
            addItem("", "")
        }
        v(R.id.add_tv).setOnClickListener(this)
        left_bt = v(R.id.left_bt) as Button
        center_bt = v(R.id.center_bt) as Button
        right_bt = v(R.id.right_bt) as Button

        xdfw_tv?.setOnClickListener(this)
        dzy_tv?.setOnClickListener(this)
        ddpt_tv?.setOnClickListener(this)
        dgsp_tv?.setOnClickListener(this)

        left_bt?.setOnClickListener(this)
        center_bt?.setOnClickListener(this)
        right_bt?.setOnClickListener(this)

        choose_gj_tv?.setOnClickListener(this)
        choose_city_tv?.setOnClickListener(this)
        // Shows how many characters are left out of 30 after every edit. For example, 12 typed
        // characters give 还剩18字.
        name_et?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                val count = name_et?.text.toString().length//输入文字个数
                name_last_hint_tv?.text = "还剩" + (30 - count) + "字"
            }
        })
    }

    fun initData() {

        if (isXgcp) {
            load()
        }
    }

    /**
     * Inflates one detail block, numbers its two titles by appending the block's 1-based position,
     * and appends the block to items. desc fills the text box when it is non-empty. images_urls is
     * a comma-separated list whose first three entries go into iv_a, iv_b and iv_c, both as the
     * shown image and as the tag that getItemData reads later. For example, "u1,u2" fills iv_a and
     * iv_b and leaves iv_c without a tag.
     */
    fun addItem(desc: String, images_urls: String) {

        // Computed before addView, so the first block gets 1, the second gets 2, and so on.
        val index = (items?.childCount ?: 0) + 1

        val item = layoutInflater.inflate(R.layout.item_fbcp, null)
        val tv = item.findViewById(R.id.title_a) as TextView
        val max_count_edit = item.findViewById(R.id.max_count_edit) as MaxCountEditText
        val iv_a = item.findViewById(R.id.iv_a) as ImageView
        val iv_b = item.findViewById(R.id.iv_b) as ImageView
        val iv_c = item.findViewById(R.id.iv_c) as ImageView
        // Caps the block's text at 2000 characters through MaxCountEditText.
        max_count_edit.setMax_text_count(2000)
        tv.setText(tv.getText().toString() + index)

        val tv1 = item.findViewById(R.id.title_b) as TextView
        tv1.setText(tv1.getText().toString() + index)

        // The three image ids repeat in every block, so onClick tells the blocks apart by the
        // clicked view's grandparent.
        iv_a.setOnClickListener(this)
        iv_b.setOnClickListener(this)
        iv_c.setOnClickListener(this)

        items?.addView(item)
        if (!TextUtils.isEmpty(desc)) {
            max_count_edit.edit.setText(desc)
        }

        if (!TextUtils.isEmpty(images_urls)) {
            val strings = images_urls.split(",")
            if (strings.size > 0) {
                iv_a.tag = strings[0]
                Img.load(iv_a, strings[0])
            }
            if (strings.size > 1) {
                iv_b.tag = strings[1]
                Img.load(iv_b, strings[1])
            }
            if (strings.size > 2) {
                iv_c.tag = strings[2]
                Img.load(iv_c, strings[2])
            }
        }
    }

    //获取子产品 LinearLayout 的数据
    fun getItemData(): List<HashMap<String, String>> {
        // Builds one map per block, in child order. Each map has the key edit for the text, plus
        // iv_a, iv_b or iv_c only for image views whose tag is set. The upper bound is inclusive,
        // so childCount - 1 covers every child, and zero children give the empty range 0..-1.
        val length = if (items != null) (items!!.childCount - 1) else 0
        val datas = ArrayList<HashMap<String, String>>()
        for (i in 0..length) {

            val item = items?.getChildAt(i) as LinearLayout

            val edit = item.findViewById(R.id.edit) as EditText
            val iv_a = item.findViewById(R.id.iv_a) as ImageView
            val iv_b = item.findViewById(R.id.iv_b) as ImageView
            val iv_c = item.findViewById(R.id.iv_c) as ImageView

            val map = HashMap<String, String>()
            map.put("edit", edit.getText().toString())
            // A tag holds either a local path or an http URL. An image view that was never picked
            // has no tag and gets no key.
            if (iv_a.tag != null) {
                map.put("iv_a", iv_a.tag as String)
            }
            if (iv_b.tag != null) {
                map.put("iv_b", iv_b.tag as String)
            }
            if (iv_c.tag != null) {
                map.put("iv_c", iv_c.tag as String)
            }

            datas.add(map)
        }
        return datas
    }

    override fun onClick(v: View) {
        val id = v.id
        when (id) {
            // Both place views start the same picker with the same choose_type. onActivityResult
            // fills both views from a single result.
            R.id.choose_gj_tv //国家
            -> {
                val intent = Intent()
                intent.putExtra("choose_type",ChooseCityActivity.CHOOSE_TYPE.CITY)
                toActivityForResult(ChooseCityActivity::class.java, intent)
            }
            R.id.choose_city_tv //城市
            -> {
                val intent = Intent()
                intent.putExtra("choose_type",ChooseCityActivity.CHOOSE_TYPE.CITY)
                toActivityForResult(ChooseCityActivity::class.java, intent)
            }
            R.id.xdfw_tv -> chooseLx(1)
            R.id.dzy_tv -> chooseLx(2)
            R.id.ddpt_tv -> chooseLx(3)
            R.id.dgsp_tv -> chooseLx(4)
            // Caps the blocks at five, which matches the five content and image slots that submit
            // sends.
            R.id.add_tv -> if ((items?.childCount ?: 0) < 5) addItem("", "") else MToast.show("最多只能添加5个产品详情哦！")
            // All three buttons validate first and then share the same upload chain. They differ
            // only in what submit does after the save.
            R.id.left_bt -> {//保存
                if (CheckAndparseItemImgPaths()) {
                    upLoad(SUBMIT_TYPE_BC)
                }
            }
            R.id.center_bt -> {//添加
                if (CheckAndparseItemImgPaths()) {
                    upLoad(SUBMIT_TYPE_TJ)
                }
            }
            R.id.right_bt -> {//预览
                if (CheckAndparseItemImgPaths()) {
                    upLoad(SUBMIT_TYPE_YL)
                }
            }
            // Records the tapped view's id and its grandparent as the container to search later,
            // then opens the picker with a maximum of one image. The chosen path comes back in
            // onActivityResult under ImageSelectorActivity.REQUEST_IMAGE.
            R.id.iv_a -> {
                clickImgId = R.id.iv_a
                clickImgParend = (v.parent.parent) as LinearLayout
                /**
                 * 可以选择单张图片
                 * start(Context context, int maxSelectNum, int selectMode, boolean isShow, boolean isPreview, boolean isCrop)
                 */
                ImageSelectorActivity.start(this, 1, ImageSelectorActivity.MODE_MULTIPLE, true, true, false)
            }
            R.id.iv_b -> {
                clickImgId = R.id.iv_b
                clickImgParend = (v.parent.parent) as LinearLayout
                /**
                 * 可以选择单张图片
                 * start(Context context, int maxSelectNum, int selectMode, boolean isShow, boolean isPreview, boolean isCrop)
                 */
                ImageSelectorActivity.start(this, 1, ImageSelectorActivity.MODE_MULTIPLE, true, true, false)
            }
            R.id.iv_c -> {
                clickImgId = R.id.iv_c
                clickImgParend = (v.parent.parent) as LinearLayout
                /**
                 * 可以选择单张图片
                 * start(Context context, int maxSelectNum, int selectMode, boolean isShow, boolean isPreview, boolean isCrop)
                 */
                ImageSelectorActivity.start(this, 1, ImageSelectorActivity.MODE_MULTIPLE, true, true, false)
            }
            else -> super.onClick(v)
        }
    }

    /**
     * Returns true only when name, country, city and price are non-empty, a type is chosen, and
     * the first block has text and all three images. Later blocks may be empty or partial. It also
     * appends every non-empty image tag to urls, block by block and a, b, c within a block. For
     * example, a full first block plus a second block with only iv_b set queue four paths.
     */
    private fun CheckAndparseItemImgPaths(): Boolean {
        var allowContinue = false

        val name = name_et?.text.toString()
        val gj = choose_gj_tv?.text.toString()
        val city = choose_city_tv?.text.toString()
        val jg = jg_et?.text.toString()

        if (TextUtils.isEmpty(name)
                || TextUtils.isEmpty(gj)
                || TextUtils.isEmpty(city)
                || TextUtils.isEmpty(jg)) {
            MToast.show("请将信息填写完整")
            return allowContinue
        } else {
            if (cplx == -1) {
                MToast.show("请选择产品类型")
                return allowContinue
            } else {
                val datas = getItemData()
                if (datas.size > 0) {
                    for (i in 0..(datas.size - 1)) {
                        val map = datas[i]
                        val edit = map.get("edit")
                        val iv_a = map.get("iv_a")
                        val iv_b = map.get("iv_b")
                        val iv_c = map.get("iv_c")
                        // Only the first block is checked. Any failure here returns before that
                        // block adds anything to urls.
                        if (i == 0) {
                            if (TextUtils.isEmpty(edit)) {
                                MToast.show("请将信息填写完整")
                                return allowContinue
                            } else {
                                if ((iv_a == null || "" == iv_a) ||
                                        (iv_b == null || "" == iv_b) ||
                                        (iv_c == null || "" == iv_c)) {
                                    MToast.show("请选择产品详情1的三张图片")
                                    return allowContinue
                                }
                            }
                        }
                        if (iv_a != null && "" != iv_a) {
                            urls.add(iv_a)
                        }
                        if (iv_b != null && "" != iv_b) {
                            urls.add(iv_b)
                        }
                        if (iv_c != null && "" != iv_c) {
                            urls.add(iv_c)
                        }
                    }
                }
                allowContinue = true
            }
        }
        return allowContinue
    }

    /**
     * Hands out the next queued path and advances index. An empty string means the queue is used
     * up, and upLoad takes that as the signal to submit.
     */
    private fun getImgPath(): String {
        return if (index >= urls.size) {
            ""
        } else {
            urls[index++]
        }
    }

    /**
     * Handles one path per call and recurses after each step. An empty path ends the chain with
     * submit. A path starting with http maps to itself with no network call. A local path is
     * shrunk with ZoomLocalImg, sent with upload_avatar, and mapped to the returned URL before the
     * next call. For example, a queue of one http path and one local path gives a direct mapping,
     * one upload, and then submit.
     */
    private fun upLoad(submitType: Int) {//上传图片之前,如果已经有了图片路径.则不用上传
        showProgress()

        val thePath = getImgPath()
        if (TextUtils.isEmpty(thePath)) {
            submit(submitType, imgMap)
        } else if (thePath.startsWith("http")) {
            imgMap.put(thePath, thePath)
            upLoad(submitType)
        } else {
            val zoomLocalImg = ZoomLocalImg()
            val path = zoomLocalImg.zoomLocalImgToSekormNorm(thePath)

            HttpRequests.upload_avatar(path, object : HttpCommonCallback() {
                override fun onSuccess(result: HttpResponse) {
                    if (result.isSuccess) {//上传成功
                        val url = result.getUrl()
                        // The key is the original local path, because submit looks up the
                        // ImageView tags, which still hold that path.
                        imgMap.put(thePath, url)
                        upLoad(submitType)
                    } else {
                        hideProgress()
                        MToast.show("发表失败")
                    }

                }

                // A failed upload stops the chain, so submit is never reached and the progress
                // indicator is hidden.
                override fun onError(ex: Throwable, isOnCallback: Boolean) {
                    hideProgress()
                    MToast.show("发表失败")
                }
            })
        }
    }

    /**
     * Reads the form and the blocks again and sends everything in one product_save call. Block i
     * (0 to 4) fills content(i+1) and images(i+1)_urls. Slots with no block keep empty strings.
     */
    private fun submit(submitType: Int, imgMap: HashMap<String, String>) {
        val product_name =  name_et?.text.toString()
        val country =  choose_gj_tv?.text.toString()
        val city =  choose_city_tv?.text.toString()
        val ptype =  cplx
        // toInt requires the price text to be a whole number.
        val price =  jg_et?.text.toString().toInt()

        var content1: String = ""
        var images1_urls: String = ""

        var content2: String = ""
        var images2_urls: String = ""

        var content3: String = ""
        var images3_urls: String = ""


        var content4: String = ""
        var images4_urls: String = ""

        var content5: String = ""
        var images5_urls: String = ""


        // Only the first five items map to the content1–5 and images1–5 fields. The add button
        // stops at five items.
        val datas = getItemData()
        if (datas.size > 0) {
            for (i in 0..(datas.size - 1)) {
                val map = datas[i]
                val edit = map.get("edit")
                val iv_a = map.get("iv_a")
                val iv_b = map.get("iv_b")
                val iv_c = map.get("iv_c")
                if (i == 0) {//1
                    content1 = edit.toString()

                    // Joins the block's mapped URLs with commas through imgMap. For example, iv_a
                    // and iv_c set give "urlA,urlC". The first block always has all three images
                    // once validation has passed.
                    val sb = StringBuffer()
                    if (iv_a != null && "" != iv_a) {
                        sb.append(imgMap.get(iv_a))
                    }
                    if (iv_b != null && "" != iv_b) {
                        sb.append(",")
                        sb.append(imgMap.get(iv_b))
                    }
                    if (iv_c != null && "" != iv_c) {
                        sb.append(",")
                        sb.append(imgMap.get(iv_c))
                    }
                    images1_urls = sb.toString()
                } else if (i == 1) {//2
                    content2 = edit.toString()

                    val sb = StringBuffer()
                    if (iv_a != null && "" != iv_a) {
                        sb.append(imgMap.get(iv_a))
                    }
                    if (iv_b != null && "" != iv_b) {
                        sb.append(",")
                        sb.append(imgMap.get(iv_b))
                    }
                    if (iv_c != null && "" != iv_c) {
                        sb.append(",")
                        sb.append(imgMap.get(iv_c))
                    }
                    // If iv_a is empty, the builder starts with a comma, and removePrefix strips
                    // it. For example, only iv_b and iv_c set give ",urlB,urlC", which becomes
                    // "urlB,urlC".
                    images2_urls = sb.toString().removePrefix(",")

                } else if (i == 2) {//3
                    content3 = edit.toString()

                    val sb = StringBuffer()
                    if (iv_a != null && "" != iv_a) {
                        sb.append(imgMap.get(iv_a))
                    }
                    if (iv_b != null && "" != iv_b) {
                        sb.append(",")
                        sb.append(imgMap.get(iv_b))
                    }
                    if (iv_c != null && "" != iv_c) {
                        sb.append(",")
                        sb.append(imgMap.get(iv_c))
                    }
                    images3_urls = sb.toString().removePrefix(",")
                } else if (i == 3) {//4
                    content4 = edit.toString()

                    val sb = StringBuffer()
                    if (iv_a != null && "" != iv_a) {
                        sb.append(imgMap.get(iv_a))
                    }
                    if (iv_b != null && "" != iv_b) {
                        sb.append(",")
                        sb.append(imgMap.get(iv_b))
                    }
                    if (iv_c != null && "" != iv_c) {
                        sb.append(",")
                        sb.append(imgMap.get(iv_c))
                    }
                    images4_urls = sb.toString().removePrefix(",")
                } else if (i == 4) {
                    content5 = edit.toString()

                    val sb = StringBuffer()
                    if (iv_a != null && "" != iv_a) {
                        sb.append(imgMap.get(iv_a))
                    }
                    if (iv_b != null && "" != iv_b) {
                        sb.append(",")
                        sb.append(imgMap.get(iv_b))
                    }
                    if (iv_c != null && "" != iv_c) {
                        sb.append(",")
                        sb.append(imgMap.get(iv_c))
                    }
                    images5_urls = sb.toString().removePrefix(",")
                }
            }
        }


        // Sends product_id, which is -1 for a new product that has not been saved from this
        // screen, and the loaded or returned id otherwise.
        HttpRequests.product_save(
                product_id,
                product_name,
                country,
                city,
                ptype,
                price,
                content1,
                images1_urls,
                content2,
                images2_urls,
                content3,
                images3_urls,
                content4,
                images4_urls,
                content5,
                images5_urls,
                object : HttpCommonCallback() {
                    // The progress indicator is hidden before branching, including before the
                    // on-shelf call in the TJ case.
                    override fun onSuccess(result: HttpResponse) {
                        hideProgress()
                        if (result.isSuccess) {
                            val product: Product = JSON.parseObject(result.getProduct(), Product::class.java)
                            // Keeping the returned id means that a save after a preview passes
                            // this product's id.
                            product_id = product.id

                            if (submitType == FbcpActivity.SUBMIT_TYPE_BC) {
                                if (product != null) {
                                    val intent = Intent()
                                    intent.putExtra("key_a", product.id)
                                    toActivity(CpxqActivity::class.java, intent)
                                }
                                MToast.show(result.message)
                                finish()
                            } else if (submitType == FbcpActivity.SUBMIT_TYPE_TJ) {
                                if (product != null) {
                                    HttpRequests.product_on_shelf(product.id, object : HttpCommonCallback() {
                                        override fun onSuccess(result: HttpResponse) {
                                            if (result.isSuccess) {
                                                val intent = Intent()
                                                intent.putExtra("key_a", product.id)
                                                toActivity(CpxqActivity::class.java, intent)
                                            }
                                            MToast.show(result.message)
                                            finish()
                                        }
                                    })
                                } else {
                                    MToast.show(result.message)
                                    finish()
                                }
                            } else if (submitType == FbcpActivity.SUBMIT_TYPE_YL) {
                                if (product != null) {
                                    val intent = Intent()
                                    intent.putExtra("key_a", product.id)
                                    intent.putExtra("key_b", true)
                                    toActivityForResult(CpxqActivity::class.java, intent, REQUEST_CODE_RL)
                                }
                            }
                        } else {
                            MToast.show(result.message)
                        }
                    }

                    override fun onError(ex: Throwable, isOnCallback: Boolean) {
                        hideProgress()
                        MToast.show("发表失败")
                    }
                })
    }

    /**
     * Fills the form from a loaded product: the text fields, the price, and the type through
     * chooseLx so that the highlight and cplx match. It then adds one block for each slot whose
     * content or image list is non-empty, in slot order. A slot that is empty in both is skipped,
     * so later slots move up a position.
     */
    private fun show(product: Product?) {

        if (product != null) {
            name_et?.setText(product.product_name)
            choose_gj_tv?.setText(product.country)
            choose_city_tv?.setText(product.city)

            this.chooseLx(product.ptype)

            jg_et?.setText(product.price.toString())


            if (!TextUtils.isEmpty(product.content1) || !TextUtils.isEmpty(product.images1_urls)) {
                addItem(product.content1, product.images1_urls)
            }
            if (!TextUtils.isEmpty(product.content2) || !TextUtils.isEmpty(product.images2_urls)) {
                addItem(product.content2, product.images2_urls)
            }
            if (!TextUtils.isEmpty(product.content3) || !TextUtils.isEmpty(product.images3_urls)) {
                addItem(product.content3, product.images3_urls)
            }
            if (!TextUtils.isEmpty(product.content4) || !TextUtils.isEmpty(product.images4_urls)) {
                addItem(product.content4, product.images4_urls)
            }
            if (!TextUtils.isEmpty(product.content5) || !TextUtils.isEmpty(product.images5_urls)) {
                addItem(product.content5, product.images5_urls)
            }
        }

    }

    /**
     * Fetches the product named by product_id and passes the parsed result to show. An
     * unsuccessful response only shows the server message.
     */
    private fun load() {
        HttpRequests.product_detail(product_id, object : HttpCommonCallback() {
            override fun onSuccess(result: HttpResponse) {

                if (result.isSuccess) {
                    val product = JSON.parseObject(result.getProduct(), Product::class.java)
                    show(product)
                } else {
                    MToast.show(result.message)
                }
            }
        })
    }

    /**
     * Resets all four type views to the unselected background and text colour, then highlights the
     * view that matches index and stores index in cplx. An index outside 1 to 4 leaves nothing
     * highlighted but is still stored.
     */
    private fun chooseLx(index: Int) {
        xdfw_tv?.setBackgroundResource(R.drawable.bg_shape_h)
        dzy_tv?.setBackgroundResource(R.drawable.bg_shape_h)
        ddpt_tv?.setBackgroundResource(R.drawable.bg_shape_h)
        dgsp_tv?.setBackgroundResource(R.drawable.bg_shape_h)

        xdfw_tv?.setTextColor(Color.parseColor("#333333"))
        dzy_tv?.setTextColor(Color.parseColor("#333333"))
        ddpt_tv?.setTextColor(Color.parseColor("#333333"))
        dgsp_tv?.setTextColor(Color.parseColor("#333333"))

        when (index) {
            1 -> {
                xdfw_tv?.setBackgroundResource(R.drawable.bt_b_bg_n)
                xdfw_tv?.setTextColor(Color.parseColor("#ffffff"))
            }

            2 -> {
                dzy_tv?.setBackgroundResource(R.drawable.bt_b_bg_n)
                dzy_tv?.setTextColor(Color.parseColor("#ffffff"))
            }

            3 -> {
                ddpt_tv?.setBackgroundResource(R.drawable.bt_b_bg_n)
                ddpt_tv?.setTextColor(Color.parseColor("#ffffff"))
            }

            4 -> {
                dgsp_tv?.setBackgroundResource(R.drawable.bt_b_bg_n)
                dgsp_tv?.setTextColor(Color.parseColor("#ffffff"))
            }
        }
        cplx = index
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are handled. A cancelled picker changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == ImageSelectorActivity.REQUEST_IMAGE) {//选择了图片,显示图片
                // Only the first returned path is used, since the picker was opened with a maximum
                // of one.
                val images = data?.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT) as ArrayList<String>
                val path = images[0]

                // Finds the tapped view again by its id inside the saved container and stores the
                // path as its tag, which getItemData and CheckAndparseItemImgPaths read.
                val iv =clickImgParend?.findViewById<ImageView>(clickImgId)as ImageView
                iv.setTag(path)
                Img.load(iv,path)
            } else if (requestCode == IBaseActivity.DEFAULT_REQUEST_CODE) {//选国家或城市
                val key_a = data?.getStringExtra("key_a")//国家名称
                data?.getStringExtra("key_b")//国家id
                val key_result = data?.getStringExtra("key_result")//地点名称

                choose_gj_tv?.text = key_a
                choose_city_tv?.text = key_result

            } else if (requestCode == REQUEST_CODE_RL) {
                // The preview screen returns key_a set to true to close this screen as well.
                // Missing data or a missing extra counts as false.
                val isNeedFinish = data?.getBooleanExtra("key_a", false) ?: false
                if (isNeedFinish) {
                    finish()
                }
            }
        }
    }
}
