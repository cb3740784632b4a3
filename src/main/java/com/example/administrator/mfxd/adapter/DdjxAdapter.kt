/*
 * Shows a list of Product items in a RecyclerView, with one item_ddjx row per product filled by
 * ItemHolder. setData replaces the list and appendData adds to its end, and both redraw every row
 * through notifyDataSetChanged. The context given to the constructor must be an activity that
 * implements IBaseActivity. Tapping a row asks that activity to open CpxqActivity, passing the
 * product id under "key_a".
 */
package com.example.administrator.mfxd.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.activity.CpxqActivity
import com.example.administrator.mfxd.activity.IBaseActivity
import com.example.administrator.mfxd.model.Product
import com.example.administrator.mfxd.view.RatingBar
import com.example.yyzlib.img.Img

class DdjxAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This list belongs to the adapter. setData copies the caller's items into a fresh list, so
     * later changes to the caller's list do not reach the rows.
     */
    private var data: MutableList<Product> = mutableListOf()
    private val context: IBaseActivity

    init {
        // The cast throws ClassCastException if the context does not implement IBaseActivity.
        this.context = context as IBaseActivity
        initData()
    }

    private fun initData() {
        data = mutableListOf()
    }

    /**
     * A null argument still clears the list and redraws it, leaving zero rows.
     */
    fun setData(data: MutableList<Product>?) {
        initData()
        if (data != null) {
            this.data.addAll(data)
        }
        notifyDataSetChanged()
    }

    /**
     * A null argument changes nothing and triggers no redraw.
     */
    fun appendData(data: MutableList<Product>?) {
        if (data != null) {
            this.data.addAll(data)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The field is typed as IBaseActivity, so it is cast back to Context for inflation.
        // attachToRoot is false because RecyclerView attaches the row itself.
        val itemView = LayoutInflater.from(context as Context).inflate(R.layout.item_ddjx, parent, false)
        return ItemHolder(itemView, this.context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only returns ItemHolder, so this check always passes here.
        if (holder is ItemHolder) {
            holder.adapterItemData(position)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ItemHolder(itemView: View, private val activity: IBaseActivity) : RecyclerView.ViewHolder(itemView) {

        private val tx_iv: ImageView = itemView.findViewById<View>(R.id.tx_iv) as ImageView
        private val xb_iv: ImageView = itemView.findViewById<View>(R.id.xb_iv) as ImageView
        private val img_iv: ImageView = itemView.findViewById<View>(R.id.img_iv) as ImageView
        private val title_tv: TextView = itemView.findViewById<View>(R.id.title_tv) as TextView
        private val name_tv: TextView = itemView.findViewById<View>(R.id.name_tv) as TextView
        private val price_tv: TextView = itemView.findViewById<View>(R.id.price_tv) as TextView
        private val xl_tv: TextView = itemView.findViewById<View>(R.id.xl_tv) as TextView
        private val rb_a: RatingBar = itemView.findViewById<View>(R.id.rb_a) as RatingBar

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The data index is one less than adapterPosition, so a tap on adapter
                    // position 3 opens data[2]. adapterItemData uses the bound position directly.
                    val position: Int = adapterPosition - 1
                    val product: Product = data[position]
                    val intent: Intent = Intent()
                    intent.putExtra("key_a", product.id)
                    context.toActivity(CpxqActivity::class.java, intent)
                }
            })
        }

        fun adapterItemData(position: Int) {
            val product: Product = data[position]
            Img.loadC(tx_iv, product.avatar, R.mipmap.icon_ag)
            // Only sex 1 gets icon_t; any other value, including 0, gets icon_u.
            if (product.sex == 1) {
                xb_iv.setImageResource(R.mipmap.icon_t)
            } else {
                xb_iv.setImageResource(R.mipmap.icon_u)
            }
            // Only the first comma-separated URL is shown; "a.jpg,b.jpg" loads "a.jpg". An empty
            // string clears the image, so a recycled view shows no other product's picture.
            if(!TextUtils.isEmpty(product.images1_urls)){
                val array=product.images1_urls.split(",")
                if (array.isNotEmpty()) {
                    Img.loadWH(img_iv, array[0])
                }
            } else {
                img_iv.setImageDrawable(null)
            }
            name_tv.text = product.nickname
            title_tv.text = product.product_name
            // The value is joined to the prefix as text, so a price of 12.5 shows as "￥ 12.5".
            price_tv.text = "￥ " + product.price
            xl_tv.text = "销量：" + product.sales
            rb_a.setStar(product.star)
        }

    }

}
