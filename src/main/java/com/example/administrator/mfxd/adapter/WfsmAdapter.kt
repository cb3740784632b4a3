/*
 * Feeds a RecyclerView whose row 0 is a header with a banner ViewPager and two navigation areas,
 * and whose other rows each show one product. The data list always starts with an empty Product
 * placeholder, so adapter positions match list indices. setData rebuilds the list behind that
 * placeholder and appendData adds after it. Banners are kept apart by setBannerData and handed to
 * the header's BannerAdapter each time row 0 is bound.
 */
package com.example.administrator.mfxd.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.activity.CpxqActivity
import com.example.administrator.mfxd.activity.DdjxActivity
import com.example.administrator.mfxd.activity.IBaseActivity
import com.example.administrator.mfxd.activity.XdfwActivity
import com.example.administrator.mfxd.model.Banner
import com.example.administrator.mfxd.model.Product
import com.example.yyzlib.img.Img

/**
 * 发现神秘界面的rv adapter
 */

internal class WfsmAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only position 0 maps to this header type; every other position maps to TYPE_ITEM_B.
     */
    private var TYPE_ITEM_A = 0
    private val TYPE_ITEM_B = 1

    /**
     * Held as IBaseActivity for toActivity navigation and cast back to Context for inflating;
     * construction throws ClassCastException if the given context does not implement
     * IBaseActivity.
     */
    internal val context: IBaseActivity

    /**
     * Index 0 is the placeholder, so the row count is products + 1; setData with 3 products gives
     * 4 rows.
     */
    internal var data: MutableList<Product> = ArrayList()
    private var banners: List<Banner> = ArrayList()

    init {
        this.context = context as IBaseActivity
        initData()
    }

    /**
     * Builds a new list rather than clearing the old one, then re-adds the placeholder so row 0
     * always has an entry for the header.
     */
    private fun initData() {
        data = ArrayList()
        //在集合第一位添加一个属性 用来显示顶部图片
        data.add(Product())
    }

    /**
     * 给顶部的viewpager添加数据
     *
     * @param banners 集合
     */
    fun setBannerData(banners: List<Banner>) {
        this.banners = banners
        // Refreshes every row so the header is rebound, which is the moment the new banners reach
        // the pager.
        notifyDataSetChanged()
    }

    /**
     * 根据分类加载数
     *
     * @param data 数据集合
     */

    fun setData(data: List<Product>?) {
        // Resets to the placeholder alone first, so a null argument leaves only the header row.
        initData()
        if (data != null) {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * 往集合中追加数据
     *
     * @param data 数据集合
     */
    fun appendData(data: List<Product>?) {

        // Unlike setData, a null list keeps the existing rows and triggers no refresh.
        if (data != null) {
            this.data.addAll(data)
            notifyDataSetChanged()
        }

    }

    override fun getItemViewType(position: Int): Int {

        return if (position == 0) TYPE_ITEM_A else TYPE_ITEM_B
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ITEM_A) {
            val view = LayoutInflater.from(context as Context).inflate(R.layout.item_wfsm_top, parent, false)
            return TopHolder(view, context)
        } else if (viewType == TYPE_ITEM_B) {
            val view = LayoutInflater.from(context as Context).inflate(R.layout.item_wf, parent, false)
            return ItemHolder(view, context)
        }
        // Fallback for any other view type; getItemViewType returns only the two known types.
        val view = LayoutInflater.from(context as Context).inflate(R.layout.item_wf, parent, false)
        return ItemHolder(view, context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WfsmAdapter.TopHolder) {
            // The header does not read data[0]; it only passes the current banners to its pager.
            holder.adapterItemData()
        } else if (holder is WfsmAdapter.ItemHolder) {
            val product = data[position]
            holder.adapterItemData(product)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    //头部viewholder
    internal inner class TopHolder(itemView: View, private val activity: IBaseActivity) : RecyclerView.ViewHolder(itemView) {
        private val banner: ViewPager
        private val pagerAdapter: BannerAdapter

        init {

            banner = itemView.findViewById<View>(R.id.banner) as ViewPager
            // The host must also be an Activity, since this cast is unchecked.
            pagerAdapter = BannerAdapter(activity as Activity)
            banner.adapter = pagerAdapter

            itemView.findViewById<View>(R.id.ddjx_layout).setOnClickListener { activity.toActivity(DdjxActivity::class.java) }
            itemView.findViewById<View>(R.id.xdfw_layout).setOnClickListener { activity.toActivity(XdfwActivity::class.java) }
        }


        /**
         * Runs on every bind of row 0, so the pager shows the list from the latest setBannerData
         * call.
         */
        fun adapterItemData() {
            pagerAdapter.setData(banners)
        }
    }

    //条目viewholder
    internal inner class ItemHolder(itemView: View, private val activity: IBaseActivity) : RecyclerView.ViewHolder(itemView) {

        private val img_iv: ImageView
        private val title_tv: TextView
        private val price_tv: TextView

        init {
            this.img_iv = itemView.findViewById<View>(R.id.img_iv) as ImageView
            this.title_tv = itemView.findViewById<View>(R.id.title_tv) as TextView
            this.price_tv = itemView.findViewById<View>(R.id.price_tv) as TextView

            itemView.setOnClickListener {
                // the list's refresh header takes row 0, so data[0] (the top placeholder) is row 1
                val product = data[adapterPosition - 1]
                if (product != null) {
                    val intent = Intent()
                    // The product id goes to CpxqActivity as an extra under key_a, through the
                    // host's toActivity.
                    intent.putExtra("key_a", product.id)
                    context.toActivity(CpxqActivity::class.java, intent)
                }
            }
        }


        fun adapterItemData(product: Product) {
            title_tv.text = product.product_name
            price_tv.text = "￥" + product.price

            // images1_urls is read as a comma-separated list and only the first URL is loaded, so
            // "a.jpg,b.jpg" loads a.jpg. An empty value skips loading, and a recycled view keeps
            // its previous image.
            if (!TextUtils.isEmpty(product.images1_urls)) {
                val imgs = product.images1_urls.split(",")
                if (imgs.isNotEmpty()) {
                    Img.loadWH(img_iv, imgs[0])
                }
            }
        }


    }


}
