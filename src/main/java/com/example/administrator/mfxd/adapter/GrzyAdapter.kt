/*
 * Backs the RecyclerView of the personal home page. Row 0 is always a header, and the rows after
 * it show one of three tabs: a single profile row, one row per blog post, or one row per product.
 * The blog and product lists are kept in blogData and xdData, and each tab switch rebuilds data
 * from them with initData followed by the matching rows, then calls notifyDataSetChanged. Guide
 * fields set by setTopData feed both the header and the profile row. Like changes leave DtHolder
 * as a local broadcast, and the receiver registered in init edits blogData and rebuilds the blog
 * rows.
 */
package com.example.administrator.mfxd.adapter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.activity.CpxqActivity
import com.example.administrator.mfxd.activity.DdpjActivity
import com.example.administrator.mfxd.activity.DtxqActivity
import com.example.administrator.mfxd.activity.FbplActivity
import com.example.administrator.mfxd.activity.GrzyActivity
import com.example.administrator.mfxd.activity.IBaseActivity
import com.example.administrator.mfxd.activity.JbActivity
import com.example.administrator.mfxd.helper.NoticeBroadcastHelper
import com.example.administrator.mfxd.model.Blog
import com.example.administrator.mfxd.model.GrzyData
import com.example.administrator.mfxd.model.Guide
import com.example.administrator.mfxd.model.Product
import com.example.administrator.mfxd.net.HttpRequests
import com.example.administrator.mfxd.tools.MToast
import com.example.administrator.mfxd.view.ItemA
import com.example.administrator.mfxd.view.MyTagView
import com.example.administrator.mfxd.view.ViewA
import com.example.yyzlib.img.Img
import com.example.yyzlib.net.callback.HttpCommonCallback
import com.example.yyzlib.net.model.HttpResponse
import io.rong.imkit.RongIM
import io.rong.imlib.model.Conversation

// 个人主页列表：顶部信息、资料、动态、小店
class GrzyAdapter(internal val context: GrzyActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type codes; TYPE_TOP is chosen by position alone, while the others are read from each
     * row's GrzyData.type.
     */
    companion object {
        val TYPE_TOP = 1
        val TYPE_ZL = 2
        val TYPE_DT = 3
        val TYPE_XD = 4
    }

    /**
     * Index of the last tapped header tab, written by TopHolder: 0 for 资料, 1 for 动态, 2 and up for
     * 小店.
     */
    var curr_show_index = 0
    /**
     * Set by setTopData; decides whether the header offers the third 小店 tab and whether ZlHolder
     * fills in the guide-only rows.
     */
    private var isGuide: Boolean = false

    /**
     * Profile bound by both the header and the profile row; while it is null those rows bind with
     * null fields.
     */
    internal var zl: Guide? = null
    /**
     * Rows behind getItemCount and onBindViewHolder; initData always puts a placeholder at index
     * 0, so the list is never empty.
     */
    internal var data: MutableList<GrzyData> = ArrayList()
    /**
     * Kept apart from data so that switching tabs can rebuild the blog rows without loading them
     * again.
     */
    private var blogData: MutableList<Blog> = ArrayList()
    private var xdData: MutableList<Product> = ArrayList()

    private val noticeBroadcastHelper=NoticeBroadcastHelper()

    init {
        // The receiver reads key_a as the blog id; key_e true means a new comment on that blog,
        // otherwise key_b and key_c carry its new like and keep states, each -1 when absent.
        noticeBroadcastHelper.register(object:BroadcastReceiver(){
            override fun onReceive(context: Context, intent: Intent) {
                var blog_id=intent.getIntExtra("key_a",-1)
                if(intent.getBooleanExtra("key_e",false)){
                    updateDataComment(blog_id)
                    return
                }
                var isLike=intent.getIntExtra("key_b",-1)
                var iskeep=intent.getIntExtra("key_c",-1)
                updateData(blog_id,isLike,iskeep)

            }
        })
        // initData runs after registration, so the adapter starts with only the header row.
        initData()
    }
    /**
     * Releases the receiver registered in init; nothing in this class calls it, so the owning
     * activity has to once the list is done.
     */
    fun unregister(){
        noticeBroadcastHelper.unregister()
    }

    private fun updateDataComment(blog_id:Int){
        // A blog id not present in blogData, including the -1 default, is ignored.
        val blog=blogData.find { it.id==blog_id}
        if(blog==null)
            return
        blog.comments+=1
        // Rebuilds every row as the blog tab, whichever tab was showing.
        showDtData()
    }

    private fun updateData(blog_id:Int,isLike:Int,isKeep:Int){
        var blog=blogData.find { it.id==blog_id }
        if(blog==null)
            return
        // The count moves only when the like state changes, so a repeated broadcast is harmless:
        // with islike 0 and likes 5, isLike 1 gives islike 1 and likes 6, and the same broadcast
        // again leaves 6.
        if(blog.islike!=isLike){
            blog.islike=isLike
            if(isLike==1)
                blog.likes+=1
            else
                blog.likes-=1
        }
        // The keep state is copied unconditionally, as -1 if key_c was missing.
        blog.iskeep=isKeep
        showDtData()
    }

    // 第0项固定为顶部信息
    private fun initData() {
        // A fresh list holding only the row 0 placeholder; its own type is never read, because
        // getItemViewType maps position 0 to TYPE_TOP.
        data = ArrayList()
        data.add(GrzyData())
    }

    fun setTopData(guide: Guide?, isGuide: Boolean) {
        this.isGuide = isGuide
        this.zl = guide
        // Storing a guide always switches the list back to the profile tab.
        setZlData()
    }

    fun setZlData() {
        // Leaves exactly two rows, the header and one TYPE_ZL row, whose obj stays unset because
        // ZlHolder binds zl instead.
        initData()
        val grzyData = GrzyData()
        grzyData.type = TYPE_ZL
        data.add(grzyData)
        notifyDataSetChanged()
    }

    fun setDtData(blogData: MutableList<Blog>) {
        // Stores the caller's list itself, not a copy, so later appendDtData calls add to that
        // same list; nothing is redrawn until showDtData runs.
        this.blogData = blogData
    }

    fun appendDtData(blogData: MutableList<Blog>) {
        // Adds to the stored list and then switches the view to the blog tab.
        this.blogData.addAll(blogData)
        showDtData()
    }

    fun showDtData() {
        initData()
        // Each blog becomes one row after the header, so blog i lands at adapter position i + 1.
        for (b in blogData) {
            val grzyData = GrzyData()
            grzyData.type = TYPE_DT
            grzyData.obj = b
            data.add(grzyData)
        }
        notifyDataSetChanged()
    }

    fun setXdData(xdData: MutableList<Product>) {
        // Like setDtData, keeps the caller's list by reference and does not refresh the view.
        this.xdData = xdData
    }

    fun appendXdData(xdData: MutableList<Product>) {
        this.xdData.addAll(xdData)
        showXdData()
    }

    fun showXdData() {
        initData()
        // Each product becomes one row after the header, so product i sits at position i + 1.
        for (b in xdData) {
            val grzyData = GrzyData()
            grzyData.type = TYPE_XD
            grzyData.obj = b
            data.add(grzyData)
        }
        notifyDataSetChanged()
    }



    fun setData(data: List<GrzyData>?) {
        // The caller's rows follow the header; null leaves just the header, and the view is still
        // notified.
        initData()
        if (data != null) {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    fun appendData(data: List<GrzyData>?) {
        // Null input changes nothing and sends no notification.
        if (data != null) {
            this.data.addAll(data)
            notifyDataSetChanged()
        }
    }


    override fun getItemViewType(position: Int): Int {
        // Position 0 is always the header, whatever its row object holds.
        return if (position == 0) TYPE_TOP else data[position].type
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        // Each type gets its own layout and holder; any unknown type is built the same way as
        // TYPE_XD, with item_xd and XdHolder.
        if (viewType == TYPE_TOP) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_grzy_top, parent, false)
            holder = TopHolder(view, context)
        } else if (viewType == TYPE_ZL) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_grzy_zl, parent, false)
            holder = ZlHolder(view, context)
        } else if (viewType == TYPE_DT) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_c, parent, false)
            holder = DtHolder(view, context)
        } else if (viewType == TYPE_XD) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_xd, parent, false)
            holder = XdHolder(view, context)
        }else {
            val view = LayoutInflater.from(context).inflate(R.layout.item_xd, parent, false)
            holder = XdHolder(view, context)
        }

        return holder
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder class, not the row type, selects the binding: header and profile holders read
        // zl, while blog and product holders cast the row's obj to Blog or Product.
        if (holder is TopHolder) {
            holder.adapterItemData(zl)
        } else if (holder is ZlHolder) {
            holder.adapterItemData(zl)
        } else if (holder is DtHolder) {
            var b = data.get(position).obj as Blog
            holder.adapterItemData(b)
        } else if (holder is XdHolder) {
            var b = data.get(position).obj as Product
            holder.adapterItemData(b)
        }

    }


    override fun getItemCount(): Int {
        // Counts the header row too, so the result is at least 1.
        return data.size
    }

    inner class TopHolder(itemView: View, private val activity: IBaseActivity) : RecyclerView.ViewHolder(itemView) {
        var tx_iv: ImageView? = null
        var xb_icon: ImageView? = null
        var name_tv: TextView? = null
        var choose_layout: ViewA? = null

        init {
            tx_iv = itemView.findViewById<View>(R.id.tx_iv) as ImageView
            xb_icon = itemView.findViewById<View>(R.id.xb_icon) as ImageView
            name_tv = itemView.findViewById<View>(R.id.name_tv) as TextView
            choose_layout = itemView.findViewById<View>(R.id.choose_layout) as ViewA
        }

        /**
         * Runs on every bind, so the tab items and listener are reset each time the header is
         * rebound.
         */
        fun initChooseLayout() {
            if (isGuide)
                choose_layout?.setItems(arrayOf("资料", "动态", "小店"))
            else
                choose_layout?.setItems(arrayOf("资料", "动态"))

            choose_layout?.setOnItemClickListener(object : ViewA.IOnItemClickListener {
                // Each tap records the index and rebuilds the list for that tab; any index beyond
                // 1 shows products.
                override fun onItemClick(position: Int) {
                    curr_show_index = position
                    if (position == 0) {
                        setZlData()
                    } else if (position == 1) {
                        showDtData()
                    } else {
                        showXdData()
                    }
                }
            })
        }

        fun adapterItemData(guide: Guide?) {
            initChooseLayout()
            Img.loadC(tx_iv, guide?.avatar, R.mipmap.icon_ag)
            name_tv?.text = guide?.nickname
            // A null guide or any sex value other than 1 gets icon_u.
            if (guide?.sex == 1) {
                xb_icon?.setImageResource(R.mipmap.icon_t)
            } else {
                xb_icon?.setImageResource(R.mipmap.icon_u)
            }
        }
    }

    /**
     * Binds the profile row with its chat, follow and review buttons and the guide's details;
     * context here is the adapter's GrzyActivity, whose id is the target of chat, follow and
     * review.
     */
    inner class ZlHolder(itemView: View, val activity:GrzyActivity) : RecyclerView.ViewHolder(itemView) {
        private var lt: TextView? = null
        internal var gz: TextView? = null
        private var gxqm_tv: TextView? = null
        private var grjs_tv: TextView? = null

        private var grjs: ItemA? = null//个人介绍
        private var xjcs: ItemA? = null//现居城市
        private var yyjn: ItemA? = null//语言技能
        private var nl: ItemA? = null//年龄
        private var gxqm: ItemA? = null//个性签名item
        private var pj: ItemA? = null//导游评价item
        private var dyxz: ItemA? = null//导游性质
        private var ptrz: ItemA? = null//平台认证
        private var dysf: ItemA? = null//导游身份
        private var zsxm: ItemA? = null//证书姓名

        private var tags: MyTagView? = null


        init {
            lt = itemView.findViewById<View>(R.id.lt) as TextView
            gz = itemView.findViewById<View>(R.id.gz) as TextView

            gxqm_tv = itemView.findViewById<View>(R.id.gxqm_tv) as TextView
            grjs_tv = itemView.findViewById<View>(R.id.grjs_tv) as TextView

            grjs = itemView.findViewById<View>(R.id.grjs) as ItemA//个人介绍
            xjcs = itemView.findViewById<View>(R.id.xjcs) as ItemA//现居城市
            yyjn = itemView.findViewById<View>(R.id.yyjn) as ItemA//语言技能
            nl = itemView.findViewById<View>(R.id.nl) as ItemA//年龄
            gxqm = itemView.findViewById<View>(R.id.gxqm) as ItemA//个性签名item
            pj = itemView.findViewById<View>(R.id.pj) as ItemA//导游评价item
            dyxz = itemView.findViewById<View>(R.id.dyxz) as ItemA//导游性质
            ptrz = itemView.findViewById<View>(R.id.ptrz) as ItemA//平台认证
            dysf = itemView.findViewById<View>(R.id.dysf) as ItemA//导游身份
            zsxm = itemView.findViewById<View>(R.id.zsxm) as ItemA//证书姓名

            tags = itemView.findViewById<View>(R.id.tags) as MyTagView


            // Opens the review list with the activity's id as key_a and its identity_id as key_b.
            pj?.setOnClickListener {
                val intent = Intent()
                intent.putExtra("key_a", context.id)
                intent.putExtra("key_b", context.identity_id)
                activity.toActivity(DdpjActivity::class.java, intent)
            }

            lt?.setOnClickListener {
                // The chat starts only when RongIM has an instance and zl is loaded; the
                // activity's id, as a string, is the private conversation target and zl's nickname
                // its title.
                activity.cLogin {
                    if (RongIM.getInstance() != null && zl != null) {
                        RongIM.getInstance().startConversation(activity, Conversation.ConversationType.PRIVATE, context.id.toString(), zl?.nickname)
                    }

                }
            }

            gz?.setOnClickListener {
                activity.cLogin {
                    to_attention(context.id)
                }
            }

        }


        fun to_attention(id: Int) {
            // The server message is toasted in every case; only a successful result marks the
            // button 已关注 and makes it unclickable.
            HttpRequests.toattention(id, object : HttpCommonCallback() {
                override fun onSuccess(result: HttpResponse) {
                    MToast.show(result.message)
                    if (result.isSuccess) {
                        gz?.text = "已关注"
                        gz?.isClickable = false
                    }
                }
            })
        }


        fun adapterItemData(guide: Guide?) {


            // Guide-only rows are filled and made visible only when isGuide; otherwise they keep
            // whatever visibility the layout gives them.
            if (isGuide) {
                // procard_type 1 reads as 专业导游 and anything else, null included, as 业余导游; the
                // review label is 未审核 only for 0, so procard_type 2 gives 业余导游 with 已审核.
                val dyxz_str = if (guide?.procard_type == 1) "专业导游" else "业余导游"
                val ptrz_str = if (guide?.procard_type == 0) "未审核" else "已审核"

                dyxz?.setRightText(dyxz_str)
                ptrz?.setRightText(ptrz_str)
                dysf?.setRightText(guide?.travel_agency)
                zsxm?.setRightText(guide?.real_name)
                dyxz?.visibility = View.VISIBLE
                ptrz?.visibility = View.VISIBLE
                dysf?.visibility = View.VISIBLE
                zsxm?.visibility = View.VISIBLE

                pj?.visibility = View.VISIBLE//导游评价
            }

            val user_desc = guide?.user_desc
            // An empty or null description hides the text view instead of leaving text from a
            // recycled row.
            if (TextUtils.isEmpty(user_desc)) {
                grjs_tv?.visibility = View.GONE
            } else {
                grjs_tv?.text = user_desc
                grjs_tv?.visibility = View.VISIBLE
            }
            xjcs?.setRightText(guide?.living_city)
            yyjn?.setRightText(guide?.language)
            nl?.setRightText(guide?.age?.toString())
            gxqm_tv?.text = guide?.internal_remark


            tags?.setTags(gettags(guide?.service_ids))


            // relation 1 means followed and 2 means mutual following, and both disable the button;
            // any other value, null included, enables it again, which matters because holders are
            // reused.
            if (guide?.relation == 1) {
                gz?.text = "已关注"
                gz?.isClickable = false
            } else if (guide?.relation == 2) {
                gz?.text = "已互相关注"
                gz?.isClickable = false
            } else {
                gz?.text = "关注"
                gz?.isClickable = true
            }


        }

        /**
         * Splits on commas and drops only trailing empty pieces: "a,b," gives [a, b], while "a,,b"
         * keeps the empty middle piece; null or empty input gives an empty list.
         */
        fun gettags(str: String?): ArrayList<String> {
            var tags = ArrayList<String>()
            if (str != null && !TextUtils.isEmpty(str)) {
                tags.addAll(str.split(",".toRegex()).dropLastWhile { it.isEmpty() })
            }
            return tags
        }


    }

    /**
     * Binds one blog row and handles its report, detail, comment and like taps; each tap reads its
     * Blog from data at index adapterPosition - 1.
     */
    inner class DtHolder(itemView: View,val activity:IBaseActivity) : RecyclerView.ViewHolder(itemView) {


        private val tx: ImageView = itemView.findViewById(R.id.tx) as ImageView
        private val right_iv: ImageView = itemView.findViewById<View>(R.id.right_iv) as ImageView
        private val dzIcon: ImageView = itemView.findViewById<View>(R.id.dz_icon) as ImageView


        private val right: LinearLayout
        private val img_box: RelativeLayout
        private val title: TextView
        private val time: TextView
        private val text: TextView //内容
        private val dz: TextView
        private val pl: TextView
        private val right_tv: TextView

        init {
            right = itemView.findViewById<View>(R.id.right) as LinearLayout
            img_box = itemView.findViewById<View>(R.id.img_box) as RelativeLayout
            title = itemView.findViewById<View>(R.id.title) as TextView
            time = itemView.findViewById<View>(R.id.time) as TextView
            text = itemView.findViewById<View>(R.id.text) as TextView
            dz = itemView.findViewById<View>(R.id.dz) as TextView
            pl = itemView.findViewById<View>(R.id.pl) as TextView

            right_tv = itemView.findViewById<View>(R.id.right_tv) as TextView


            right.setOnClickListener {
                // The report screen gets the author's user_id and nickname, and it opens only
                // inside activity.cLogin.
                activity.cLogin {
                    val position = adapterPosition - 1
                    val b = data[position].obj as Blog
                    val intent = Intent()
                    intent.putExtra("key_a", b.user_id)
                    intent.putExtra("key_b", b.nickname)
                    activity.toActivity(JbActivity::class.java, intent)
                }
            }

            itemView.setOnClickListener {
                doItemClick(adapterPosition - 1)
            }

            // Opens the comment screen with the blog id as key_a and the author id as key_b.
            itemView.findViewById<View>(R.id.pl_layout).setOnClickListener {
                val position = adapterPosition - 1
                val b = data[position].obj as Blog
                val intent = Intent()
                intent.putExtra("key_a", b.id)
                intent.putExtra("key_b", b.user_id)
                activity.toActivity(FbplActivity::class.java, intent)
            }

            itemView.findViewById<View>(R.id.dz_layout).setOnClickListener {
                val position = adapterPosition - 1
                val blog = data.get(position).obj as Blog
                // The row itself is not changed here: on success the new like state, with iskeep
                // unchanged, goes out as a broadcast carrying the key_a, key_b and key_c extras
                // that the receiver in init reads.
                if (blog.islike != 1) {
                    HttpRequests.to_praise(blog.id, blog.type, object : HttpCommonCallback() {
                        override fun onSuccess(result: HttpResponse) {
                            if (result.isSuccess) {
                                sendNoticeBroadcast(blog.id, 1, blog.iskeep)
                            }else{
                                MToast.show("点赞失败")
                            }
                        }
                    })
                } else {
                    HttpRequests.remove_praise(blog.id, blog.type, object : HttpCommonCallback() {
                        override fun onSuccess(result: HttpResponse) {
                            if (result.isSuccess) {
                                sendNoticeBroadcast(blog.id, 0, blog.iskeep)
                            }else{
                                MToast.show("取消点赞失败")
                            }
                        }
                    })
                }

            }


        }
        fun sendNoticeBroadcast(blog_id:Int,isLike:Int,iskeep:Int){
            // The activity is cast to Context for LocalBroadcastManager, so it must also be a
            // Context.
            var localBroadcastManager= LocalBroadcastManager.getInstance(activity as Context)
            val intent=Intent("com.example.broadcasttest.LOCAL_BROADCAST")
            intent.putExtra("key_a",blog_id)
            intent.putExtra("key_b",isLike)
            intent.putExtra("key_c",iskeep)
            localBroadcastManager.sendBroadcast(intent)
        }

        /**
         * isLike 1 shows icon_ak; 0, -1 or any other value shows icon_aj.
         */
        private fun setDz(isLike: Int) {
            if (isLike == 1) {
                dzIcon.setImageResource(R.mipmap.icon_ak)
            } else {
                dzIcon.setImageResource(R.mipmap.icon_aj)
            }
        }

        /**
         * Sets the same label and icon whatever type is passed.
         */
        private fun initRightTv(type: Int) {
            right_tv.text = "举报"
            right_iv.setImageResource(R.mipmap.icon_cb)
        }

        /**
         * Tags each child of img_box with its index and toasts that index when the child is
         * tapped.
         */
        private fun initImgBox() {
            val count = img_box.childCount
            for (i in 0..count - 1) {
                val img = img_box.getChildAt(i)
                img.tag = i
                img.setOnClickListener { v -> MToast.show(v.tag.toString()) }
            }
        }

        private fun showImgBox(urls: String?) {
            // Null urls give an empty list, since splitting "" yields one empty piece that
            // dropLastWhile removes.
            val arr = (urls ?: "").split(",".toRegex()).dropLastWhile { it.isEmpty() }

            // Expects every child of img_box to be an ImageView. With three children and "u1,u2",
            // children 0 and 1 load u1 and u2 and child 2 is hidden, which also hides images left
            // over from a recycled row.
            for (i in 0..img_box.childCount - 1) {
                val img = img_box.getChildAt(i) as ImageView
                if (i < arr.size) {
                    img.visibility = View.VISIBLE
                    Img.load(img, arr[i])
                } else {
                    img.visibility = View.GONE
                }
            }
        }

        fun adapterItemData(blog: Blog) {
            Img.loadC(tx, blog.avatar, R.mipmap.icon_ag)
            title.text = blog.nickname
            time.text = blog.createtime
            // content1 is parsed as HTML, so its markup is rendered instead of shown as raw text.
            text.text = Html.fromHtml(blog.content1)
            showImgBox(blog.images1_urls)
            dz.text = blog.likes.toString()
            pl.text = blog.comments.toString()

            initRightTv(blog.type)
            // The like icon and the counts are read from the Blog, so once updateData changes it,
            // the next bind shows the new state.
            setDz(blog.islike)

        }


        /**
         * Passes id, islike, type, user_id and iskeep as key_a to key_e to the detail screen,
         * started from the adapter's activity instead of the holder's.
         */
        fun doItemClick(position: Int) {
            val intent = Intent()
            val b = data.get(position).obj as Blog
            intent.putExtra("key_a", b.id)
            intent.putExtra("key_b", b.islike)
            intent.putExtra("key_c", b.type)
            intent.putExtra("key_d", b.user_id)
            intent.putExtra("key_e",b.iskeep)
            context.toActivity(DtxqActivity::class.java,intent)
        }
    }

    /**
     * Binds one product row; a tap opens the product detail with the id of the Product read from
     * data at index adapterPosition - 1.
     */
    inner class XdHolder(itemView: View,private val activity: IBaseActivity) : RecyclerView.ViewHolder(itemView) {
        private var img_iv:ImageView?=null
        private var desc_tv:TextView?=null
        private var price_tv:TextView?=null
        init{
            img_iv=itemView.findViewById<View>(R.id.img_iv) as ImageView
            desc_tv=itemView.findViewById<View>(R.id.desc_tv) as TextView
            price_tv=itemView.findViewById<View>(R.id.price_tv) as TextView

            itemView.setOnClickListener {
                val b = data.get(adapterPosition - 1).obj as Product
                val intent = Intent()
                intent.putExtra("key_a", b.id)
                context.toActivity(CpxqActivity::class.java,intent)
            }

        }

        fun adapterItemData(product:Product){
            desc_tv?.setText(product.product_name)
            // The price is shown after a ￥ prefix exactly as its string form, with no number
            // formatting.
            price_tv?.setText("￥"+product.price)
            // Only the first image of the comma list is shown. With no images the view is
            // cleared, so a recycled row shows no other product's picture.
            if(!TextUtils.isEmpty(product.images1_urls)){
                var imgs=product.images1_urls.orEmpty().split(",")
                if(imgs.size>0){
                    Img.load(img_iv,imgs.get(0))
                }
            }else{
                img_iv?.setImageDrawable(null)
            }
        }


    }
}
