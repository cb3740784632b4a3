/*
 * Collects a custom trip request and posts it to the server. Departure, destination, guide
 * requirements, visitor name and phone are each filled in by a child screen opened for a result,
 * and onActivityResult uses the request code to send each reply to the right row. Both date rows
 * share one date picker, and flagTv remembers which row opened it. The publish button goes through
 * cLogin to submit. submit checks the required rows, joins the travel-need tags and sends
 * everything in one tourorder request, closing the screen on success.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.tools.TimeTools;
import com.example.administrator.mfxd.view.ItemA;
import com.example.administrator.mfxd.view.MyTagView;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_dz)
public class DzActivity extends BaseActivity {

    @ViewInject(R.id.cfd)//出发地
    private ItemA cfd;
    @ViewInject(R.id.mdd)//目的地
    private ItemA mdd;
    @ViewInject(R.id.kssj)//开始时间
    private ItemA kssj;
    @ViewInject(R.id.jssj)//结束时间
    private ItemA jssj;
    @ViewInject(R.id.cxxq_tags)//出行需求
    private MyTagView cxxq_tags;
    @ViewInject(R.id.dyyq)//导游要求
    private ItemA dyyq;
    @ViewInject(R.id.ykxm)//游客姓名
    private ItemA ykxm;
    @ViewInject(R.id.sjhm)//手机号码
    private ItemA sjhm;

    /**
     * Built once in initView and reused for both the start and end date rows.
     */
    private TimePickerView pvTime;
    /**
     * Set by kssj or jssj just before the picker opens, so the picker's callback writes the chosen
     * date into the row that was tapped. It stays null until the first date row is clicked.
     */
    private ItemA flagTv;

    /**
     * Each child screen needs a distinct code so onActivityResult can tell the replies apart. Both
     * city rows open the same city chooser, so only the code separates departure from destination.
     */
    private final int REQUEST_CODE_CFD = 0;
    private final int REQUEST_CODE_MDD = 1;
    private final int REQUEST_CODE_DYYQ = 2;
    private final int REQUEST_CODE_YKXM = 3;
    private final int REQUEST_CODE_SJHM = 4;
    private final int REQUEST_CODE_CXXQ = 5;

    /**
     * The _f fields hold the departure city and the _t fields the destination. They are filled
     * only from city-chooser results and stay null if none came back, and submit sends them as
     * they are.
     */
    private String country_f;
    private String province_f;
    private String country_t;
    private String province_t;
    /**
     * Sent to the travel-needs screen as its starting selection, then replaced by the list that
     * screen returns.
     */
    private ArrayList<String> cxxq_data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        initView();
        initData();
    }

    private void initView() {
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The date is formatted as year-month-day and written to whichever row last opened
                // the picker.
                if (flagTv != null) {
                    flagTv.setRightText(TimeTools.formatTimestamp(date.getTime(), "yyyy-MM-dd"));
                }
            }
        })
                .setSubCalSize(16)
                .setSubmitColor(getResources().getColor(R.color.c_a))
                .setCancelColor(getResources().getColor(R.color.c_a))
                .setTitleBgColor(0xffeeeeee)
                .setContentSize(20)
                .setTextColorCenter(Color.parseColor("#313131"))
                .setTextColorOut(Color.parseColor("#a2a6a6"))
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("", "", "", "", "", "")
                .build();
        // The picker starts at the current date and time.
        pvTime.setDate(Calendar.getInstance());
    }

    private void initData() {
        setTitle("定制");
    }

    @Event(value = {R.id.cfd}, type = View.OnClickListener.class)
    private void cfd(View v) {
        toActivityForResult(ChooseCityActivity.class, REQUEST_CODE_CFD);
    }

    @Event(value = {R.id.mdd}, type = View.OnClickListener.class)
    private void mdd(View v) {
        toActivityForResult(ChooseCityActivity.class, REQUEST_CODE_MDD);
    }

    @Event(value = {R.id.kssj}, type = View.OnClickListener.class)
    private void kssj(View v) {
        // Recording the clicked row before show() is what lets the shared picker know which row to
        // update.
        flagTv = (ItemA) v;
        pvTime.show();
    }

    @Event(value = {R.id.jssj}, type = View.OnClickListener.class)
    private void jssj(View v) {
        flagTv = (ItemA) v;
        pvTime.show();
    }

    @Event(value = {R.id.cxxq}, type = View.OnClickListener.class)
    private void cxxq(View v) {
        Intent intent = new Intent();
        // Passing the current list lets the needs screen show what was picked before.
        intent.putStringArrayListExtra("key_result", cxxq_data);
        toActivityForResult(CxxqActivity.class, intent, REQUEST_CODE_CXXQ);
    }

    @Event(value = {R.id.dyyq}, type = View.OnClickListener.class)
    private void dyyq(View v) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑导游要求");
        // EditActivity opens with this title and prefilled with the row's current text; each edit
        // row uses its own request code.
        intent.putExtra("key_result", dyyq.getRightText());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_DYYQ);
    }

    @Event(value = {R.id.ykxm}, type = View.OnClickListener.class)
    private void ykxm(View v) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑游客姓名");
        intent.putExtra("key_result", ykxm.getRightText());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_YKXM);
    }

    @Event(value = {R.id.sjhm}, type = View.OnClickListener.class)
    private void sjhm(View v) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑手机号码");
        intent.putExtra("key_result", sjhm.getRightText());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_SJHM);
    }

    @Event(value = {R.id.fb}, type = View.OnClickListener.class)
    private void fb(View v) {
        cLogin(new Runnable() {
            @Override
            public void run() {
                submit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled screens are ignored. Only an OK result is read, and the code then assumes data
        // is not null.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CXXQ:
                    // The returned list replaces the field and redraws the tags. submit reads the
                    // tags back from the view, not from this field.
                    cxxq_data = data.getStringArrayListExtra("key_result");
                    cxxq_tags.setTags(cxxq_data);
                    break;
                case REQUEST_CODE_YKXM: {
                    String content = data.getStringExtra("key_result");
                    ykxm.setRightText(content);
                }
                break;
                case REQUEST_CODE_SJHM: {
                    String content = data.getStringExtra("key_result");
                    sjhm.setRightText(content);
                }
                break;
                case REQUEST_CODE_DYYQ: {
                    String content = data.getStringExtra("key_result");
                    dyyq.setRightText(content);
                }
                break;
                case REQUEST_CODE_MDD: {
                    // The city chooser returns the country under key_a, the province under key_b
                    // and the display text under key_result.
                    country_t = data.getStringExtra("key_a");
                    province_t = data.getStringExtra("key_b");
                    String content = data.getStringExtra("key_result");
                    mdd.setRightText(content);
                }
                break;
                case REQUEST_CODE_CFD: {
                    country_f = data.getStringExtra("key_a");
                    province_f = data.getStringExtra("key_b");
                    String content = data.getStringExtra("key_result");
                    cfd.setRightText(content);
                }
                break;
            }
        }
    }


    /**
     * Reads every row, checks that the required ones are filled, and posts the order.
     */
    private void submit() {
        String cfdStr = cfd.getRightText();//出发地
        String mddStr = mdd.getRightText();//目的地
        String kssjStr = kssj.getRightText();//开始时间
        String jssjStr = jssj.getRightText();//结束时间
        List<String> tags = cxxq_tags.getTags();//出行需求
        StringBuffer sb = new StringBuffer();
        // The tags are joined with commas and no comma at the end, so ["a","b","c"] becomes
        // "a,b,c" and an empty or null list gives "".
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                sb.append(tags.get(i));
                if (i < tags.size() - 1) {
                    sb.append(",");
                }
            }
        }
        String dyyqStr = dyyq.getRightText();//导游要求
        String ykxmStr = ykxm.getRightText();//游客姓名
        String sjhmStr = sjhm.getRightText();//手机号码

        // Guide requirements and the travel-need tags are optional; the other six rows must be
        // non-empty, or the user sees a toast and nothing is sent.
        if (TextUtils.isEmpty(cfdStr) || TextUtils.isEmpty(mddStr) || TextUtils.isEmpty(kssjStr) ||
                TextUtils.isEmpty(jssjStr) || TextUtils.isEmpty(ykxmStr) || TextUtils.isEmpty(sjhmStr)) {
            MToast.show("请完善信息");
            return;
        }

        HttpRequests.tourorder(country_f, province_f, cfdStr, country_t, province_t, mddStr, kssjStr, jssjStr, sb.toString(), dyyqStr, ykxmStr, sjhmStr, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                // The server's message is shown whether or not it succeeded, and the screen closes
                // only on success.
                MToast.show(result.getMessage());
                if (result.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("发布失败");
            }
        });

    }

}
