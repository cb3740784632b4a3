/*
 * Lists a seller's products for WdcpActivity, with per-row buttons to put a product on the shelf,
 * take it off, or edit it. The constructor's type hides bottom_layout when it is 1 and hides only
 * the off-shelf button for any other value. The shelf buttons open a confirm dialog. On confirm,
 * the product id goes to HttpRequests. A successful reply removes the product from the list,
 * redraws the list and sets a refresh flag on WdcpActivity. Edit opens FbcpActivity with "key_a"
 * set to true and the product id under "key_b".
 */
package com.example.administrator.mfxd.adapter

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.activity.FbcpActivity
import com.example.administrator.mfxd.activity.WdcpActivity
import com.example.administrator.mfxd.model.Product
import com.example.administrator.mfxd.net.HttpRequests
import com.example.administrator.mfxd.tools.MToast
import com.example.yyzlib.img.Img
import com.example.yyzlib.net.callback.HttpCommonCallback
import com.example.yyzlib.net.model.HttpResponse

/**
 * type is fixed for the adapter's lifetime, so every row gets the same button layout.
 */
class WdcpAdapter(val wdcpActivity: WdcpActivity, private val type:Int): RecyclerView.Adapter<WdcpAdapter.ItemHolder>() {

    private var data:MutableList<Product> = mutableListOf()

    /**
     * The adapter keeps the caller's list itself. Later removals after a shelf change, and calls
     * to appendData, also change that caller's list.
     */
    fun setData(data:MutableList<Product>){
        this.data=data
        this.notifyDataSetChanged()
    }

    /**
     * A null argument is ignored and triggers no redraw.
     */
    fun appendData(data:MutableList<Product>?){
        if (data!=null){
            this.data.addAll(data)
            this.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val itemView: View  = LayoutInflater.from(wdcpActivity).inflate(R.layout.item_wdcp, parent, false)
        return ItemHolder(itemView)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.adapterItemData(position)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class ItemHolder(itemView:View):RecyclerView.ViewHolder(itemView){

        private val img_tv:ImageView = itemView.findViewById<View>(R.id.img_tv) as ImageView
        private val title_tv:TextView = itemView.findViewById<View>(R.id.title_tv) as TextView
        private val jg_tv:TextView = itemView.findViewById<View>(R.id.jg_tv) as TextView
        private val xj_bt:Button = itemView.findViewById<View>(R.id.xj_bt) as Button
        private val sj_bt:Button = itemView.findViewById<View>(R.id.sj_bt) as Button
        private val xg_bt:Button = itemView.findViewById<View>(R.id.xg_bt) as Button
        private val bottom_layout:View = itemView.findViewById(R.id.bottom_layout)

        /**
         * Holds the dialog most recently built by showHint; each call replaces it.
         */
        private var dialog:Dialog?=null

        init {
            // The off-shelf button passes action 2 and the on-shelf button passes action 1.
            xj_bt.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    showHint(2)
                }
            })

            sj_bt.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    showHint(1)
                }
            })

            xg_bt.setOnClickListener(object : View.OnClickListener{

                override fun onClick(v: View?) {
                    // The data index is adapterPosition minus one, so adapter position 3 edits
                    // data[2].
                    val product:Product = data[adapterPosition-1]
                    val intent= Intent()
                    intent.putExtra("key_a", true)
                    intent.putExtra("key_b", product.id)
                    wdcpActivity.toActivity(FbcpActivity::class.java,intent)
                }
            })
        }

        /**
         * This type parameter is the shelf action and shadows the adapter's type. A value of 1
         * means put on the shelf, and any other value shows the off-shelf message. On confirm,
         * only actions 1 and 2 send a request.
         */
        fun showHint(type:Int){
            val builder:AlertDialog.Builder= AlertDialog.Builder(wdcpActivity)
            if(type==1){
                builder.setMessage("确定要上架吗？")
            }else{
                builder.setMessage("确定要下架吗？")
            }
            builder.setPositiveButton("确定", object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    when(type){
                        1->{
                            // The product is looked up when confirm is pressed, not when the
                            // button was tapped.
                            val product:Product= data[adapterPosition-1]
                            HttpRequests.product_on_shelf(product.id, object : HttpCommonCallback() {
                                override fun onSuccess(result: HttpResponse) {
                                    // On failure the row stays in place, but the server message is
                                    // shown in both cases.
                                    if (result.isSuccess) {
                                        wdcpActivity.a_need_refresh=true
                                        // remove drops the first list element equal to this
                                        // product, so the row vanishes without reloading the list.
                                        data.remove(product)
                                        notifyDataSetChanged()
                                    }
                                    MToast.show(result.message)
                                }
                            })
                        }
                        2->{
                            val product:Product= data[adapterPosition-1]
                            HttpRequests.product_off_shelf(product.id, object : HttpCommonCallback() {
                                override fun onSuccess(result: HttpResponse) {
                                    if (result.isSuccess) {
                                        // Taking a product off the shelf sets b_need_refresh,
                                        // while putting one on sets a_need_refresh.
                                        wdcpActivity.b_need_refresh=true
                                        data.remove(product)
                                        notifyDataSetChanged()
                                    }
                                    MToast.show(result.message)
                                }
                            })
                        }
                    }
                }
            })
            builder.setNegativeButton("取消", object : DialogInterface.OnClickListener{
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Here dialog is the clicked DialogInterface, not the holder's dialog field.
                    dialog?.dismiss()
                }
            })
            dialog = builder.create()
            dialog?.show()
        }

        fun adapterItemData(position: Int){
            val product:Product= data[position]
            if(!TextUtils.isEmpty(product.images1_urls)){
                // Only the first comma-separated URL is loaded, so "a.jpg,b.jpg" shows "a.jpg".
                val array=product.images1_urls.split(",")
                if (array.isNotEmpty()) {
                    Img.loadWH(img_tv, array[0])
                }
            }
            title_tv.text=product.product_name
            jg_tv.text="￥ "+product.price
            // Visibility is only ever set to GONE. Because type never changes, no row needs it set
            // back to VISIBLE.
            if(type==1){
                bottom_layout.visibility=View.GONE
            }else{
                xj_bt.visibility=View.GONE
            }
        }

    }

}
