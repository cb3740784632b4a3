/*
 * Collects order details for one product, submits the order, starts payment and reacts to the
 * payment result. onCreate runs initView, initData, initReceiver and initDialog in that order,
 * because initData writes into views found by initView and reads the quantity text through
 * countPrice. The quantity buttons keep the count at 1 or more and refresh the total as unit price
 * times count. submit validates the form, sends it through HttpRequests, stores the returned
 * booking number and id, and passes the number to payHelper.pay. A later local broadcast carrying
 * a boolean chooses the success or failure dialog, and onDestroy unregisters that receiver.
 */
package com.example.administrator.mfxd.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.fastjson.JSON
import com.bigkoo.pickerview.TimePickerView
import com.example.administrator.mfxd.R
import com.example.administrator.mfxd.helper.PayHelper
import com.example.administrator.mfxd.model.Booking
import com.example.administrator.mfxd.net.HttpRequests
import com.example.administrator.mfxd.tools.MToast
import com.example.administrator.mfxd.tools.TimeTools
import com.example.administrator.mfxd.view.dialog.HintDialog
import com.example.yyzlib.net.callback.HttpCommonCallback
import com.example.yyzlib.net.model.HttpResponse

import java.util.Calendar

class TxddActivity : BaseActivity() {
    private var gmr_et: EditText? = null
    private var lxdh_et: EditText? = null
    private var start_time_tv: TextView? = null
    private var end_time_tv: TextView? = null
    private var cpmc_tv: TextView? = null
    private var jg_tv: TextView? = null
    private var gmsl_sub: ImageView? = null
    private var gmsl_tv: TextView? = null
    private var gmsl_add: ImageView? = null
    private var desc_et: EditText? = null
    private var jgzj_tv: TextView? = null
    private var tj_bt: Button? = null
    private var product_id = -1//购买的商品id
    private var price: Int = 0//商品单价
    private var sTime: TimePickerView? = null//开始时间选择器
    private var eTime: TimePickerView? = null//结束时间选择器
    private var booking_number = ""//提交订单后产生的订单号
    private var booking_id: Int = -1//提交订单后产生的订单id
    private var receiver: BroadcastReceiver? = null//接收支付结果的广播接收者
    private var suceessDialog:HintDialog? = null//支付成功后弹出的对话框
    private var failDialog:HintDialog? = null//支付失败后弹出的对话框

    /**
     * One helper serves both the first payment after submit and any retries from the failure
     * dialog.
     */
    private var payHelper = PayHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_txdd)
        setTitle("填写订单")

        initView()

        initData()

        initReceiver()

        initDialog()

    }

    /**
     * In the success dialog, left closes the screen and right opens DdxqForCpActivity with
     * booking_id under "key_a". The failure dialog also opens those details on right, while left
     * retries payment.
     */
    private fun initDialog(){
        suceessDialog = HintDialog(this,true)
        suceessDialog?.setOnLeftclickListenner(Runnable {
            finish()
        })?.setOnRightclickListenner(Runnable {
            var intent= Intent()
            intent.putExtra("key_a",booking_id)
            toActivity(DdxqForCpActivity::class.java,intent)
            finish()
        })

        failDialog = HintDialog(this,false)
        failDialog?.setOnRightclickListenner(Runnable {
            var intent= Intent()
            intent.putExtra("key_a",booking_id)
            toActivity(DdxqForCpActivity::class.java,intent)
            finish()
        })?.setOnLeftclickListenner(Runnable {
            // booking_number is filled only after the server accepts an order, so a retry before
            // that does nothing.
            if(!TextUtils.isEmpty(booking_number)){
                payHelper.pay(booking_number)
            }
        })
    }

    fun initReceiver(){
        // The receiver object is created only on the first call, but every call registers it with
        // the filter.
        if(receiver==null){
            receiver = object :BroadcastReceiver(){
                override fun onReceive(context: Context, intent: Intent) {
                    // A missing "key_a" extra reads as false, so it is handled as a failed
                    // payment.
                    var result = intent.getBooleanExtra("key_a",false)
                    if(result){
                        suceessDialog?.show()
                    }else{
                        failDialog?.show()
                    }
                }

            }
        }
        var intentFilter = IntentFilter()
        intentFilter.addAction("wx_pay_result_action")
        var localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // LocalBroadcastManager delivers only broadcasts sent inside this app, and onDestroy
        // removes this registration.
        localBroadcastManager.registerReceiver(receiver,intentFilter)
    }

    private fun initView() {
        gmr_et = v(R.id.gmr_et) as EditText
        lxdh_et = v(R.id.lxdh_et) as EditText
        start_time_tv = v(R.id.start_time_tv) as TextView//开始时间
        end_time_tv = v(R.id.end_time_tv) as TextView//结束时间
        cpmc_tv = v(R.id.cpmc_tv) as TextView
        jg_tv = v(R.id.jg_tv) as TextView
        gmsl_sub = v(R.id.gmsl_sub) as ImageView
        gmsl_tv = v(R.id.gmsl_tv) as TextView
        gmsl_add = v(R.id.gmsl_add) as ImageView
        desc_et = v(R.id.desc_et) as EditText
        jgzj_tv = v(R.id.jgzj_tv) as TextView
        tj_bt = v(R.id.tj_bt) as Button

        // All five clicks arrive in onClick below, which switches on the view id.
        start_time_tv?.setOnClickListener(this)
        end_time_tv?.setOnClickListener(this)
        gmsl_add?.setOnClickListener(this)
        gmsl_sub?.setOnClickListener(this)
        tj_bt?.setOnClickListener(this)

        // The start picker shows year, month and day with empty labels, and writes the chosen date
        // to start_time_tv as yyyy-MM-dd text.
        sTime = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v ->
            var chooseedDate = TimeTools.formatTimestamp(date.time,"yyyy-MM-dd")
            start_time_tv?.setText(chooseedDate)
            }).setSubCalSize(16).setSubmitColor(resources.getColor(R.color.c_a))
            .setCancelColor(resources.getColor(R.color.c_a))
            .setTitleBgColor(0xffeeeeee.toInt())
            .setContentSize(20)
            .setTextColorCenter(Color.parseColor("#313131"))//设置选中项的颜色
            .setTextColorOut(Color.parseColor("#a2a6a6"))//设置没有被选中项的颜色
            .setType(TimePickerView.Type.YEAR_MONTH_DAY).setLabel("","","","","","").build()
        // The picker opens on the current day until the user picks another date.
        sTime?.setDate(Calendar.getInstance())

        // The end picker is set up the same way but writes to end_time_tv.
        eTime = TimePickerView.Builder(this, TimePickerView.OnTimeSelectListener { date, v ->
            var chooseedDate = TimeTools.formatTimestamp(date.time,"yyyy-MM-dd")
            end_time_tv?.setText(chooseedDate)
        }).setSubCalSize(16).setSubmitColor(resources.getColor(R.color.c_a))
                .setCancelColor(resources.getColor(R.color.c_a))
                .setTitleBgColor(0xffeeeeee.toInt())
                .setContentSize(20)
                .setTextColorCenter(Color.parseColor("#313131"))//设置选中项的颜色
                .setTextColorOut(Color.parseColor("#a2a6a6"))//设置没有被选中项的颜色
                .setType(TimePickerView.Type.YEAR_MONTH_DAY).setLabel("","","","","","").build()
        eTime?.setDate(Calendar.getInstance())
    }

    private fun initData() {
        //从之前的activity获取数据
        product_id = intent.getIntExtra("key_c",-1)
        var cpmc: String? = intent.getStringExtra("key_a")
        price = intent.getIntExtra("key_b",0)
        //将数据放入控件
        cpmc_tv?.setText("产品名称："+cpmc)
        jg_tv?.setText("价格："+price+"元")
        // Shows a first total based on the starting quantity text in the layout.
        countPrice()
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when(view.id){
            R.id.start_time_tv->{
                sTime?.show()
            }
            R.id.end_time_tv->{
                eTime?.show()
            }
            R.id.gmsl_sub->{
                // The count is read back from the displayed text and lowered by one, but never
                // below 1. For example, 1 becomes 0, which is then reset to 1.
                var count: Int = gmsl_tv?.text.toString().toInt()
                count--
                if(count<1)
                    count = 1
                gmsl_tv?.setText(""+count)
                countPrice()
            }
            R.id.gmsl_add->{
               // Raising the count has no upper limit. For example, 3 becomes 4 and the total is
               // recomputed.
               gmsl_tv?.setText(""+(gmsl_tv?.text.toString().toInt()+1))
                countPrice()
            }
            R.id.tj_bt->{
                submit()
            }
        }

    }

    /**
     * The total is integer unit price times quantity. For example, a price of 25 with quantity 3
     * shows 75.
     */
    private fun countPrice(){
        var number: Int = gmsl_tv?.text.toString().toInt()
        jgzj_tv?.setText(""+price*number)
    }

    private fun submit(){
        if (product_id == -1)
            return
        var gmr: String? = gmr_et?.text.toString()
        var lxdh: String? = lxdh_et?.text.toString()
        var sTime: String? = start_time_tv?.text.toString()
        var eTime: String? = end_time_tv?.text.toString()
        var number = gmsl_tv?.text.toString().toInt()
        var desc: String? = desc_et?.text.toString()


        // Every text field is required. The quantity is not checked here because the buttons keep
        // it at 1 or more.
        if (TextUtils.isEmpty(gmr)
                ||TextUtils.isEmpty(lxdh)
                ||TextUtils.isEmpty(sTime)
                ||TextUtils.isEmpty(eTime)
                ||TextUtils.isEmpty(desc)){
            MToast.show("请将信息填写完整")
            return
        }
        // The progress indicator is hidden again in both onSuccess and onError.
        showProgress()
        HttpRequests.product_productorder(product_id,sTime,eTime,gmr,lxdh,number,desc,object : HttpCommonCallback(){
            override fun onSuccess(result: HttpResponse) {
                hideProgress()
                if(result.isSuccess()){
                    // The booking JSON is parsed into Booking, and its number and id are stored
                    // before pay is called. This lets the dialogs and the retry path use them
                    // later.
                    var booking = JSON.parseObject(result.booking,Booking::class.java)
                    booking_number = booking.booking_number
                    booking_id = booking.booking_id
                    payHelper.pay(booking_number)
                }else{
                    // When the server rejects the order, the server's own message is shown and
                    // nothing is stored.
                    MToast.show(result.message)
                }
            }

            override fun onError(ex: Throwable, isOnCallback: Boolean) {
                hideProgress()
                // On a request error a fixed failure toast is shown, and booking_number and
                // booking_id keep their earlier values.
                MToast.show("提交失败")
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is set in initReceiver during onCreate, so this check only skips
        // unregistering when it was never created.
        if(receiver !=null){
            var localBroadcastManager = LocalBroadcastManager.getInstance(this)
            localBroadcastManager.unregisterReceiver(receiver)
        }
    }
}
