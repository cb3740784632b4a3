/*
 * Edits an existing order. Rows are filled from the launching Intent's extras, and the user can
 * change them through a shared date picker or through child screens. The screen then sends the
 * order through HttpRequests.modify_order. The ints price and other_price are the working state:
 * both onActivityResult and initData write them, the total in je is recomputed from their sum
 * whenever either changes, and submit() sends them. flagTv records which date row the single
 * picker writes into, so it has to be set before the picker is shown.
 */
package com.example.administrator.mfxd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.model.Booking;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.tools.TimeTools;
import com.example.administrator.mfxd.view.ItemA;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_xgdd)
public class XgddActivity extends BaseActivity {

    @ViewInject(R.id.cfd)
    private ItemA cfd;
    @ViewInject(R.id.mdd)
    private ItemA mdd;
    @ViewInject(R.id.kssj)
    private ItemA kssj;
    @ViewInject(R.id.jssj)
    private ItemA jssj;
    @ViewInject(R.id.xdfwf)
    private ItemA xdfwf;
    @ViewInject(R.id.qtfy)
    private ItemA qtfy;
    @ViewInject(R.id.je)
    private TextView je;

    /**
     * One picker is shared by the kssj and jssj rows. flagTv decides which row receives the picked
     * date.
     */
    private TimePickerView pvTime;

    /**
     * kssj() and jssj() assign the tapped row here right before calling pvTime.show(). The
     * listener writes only into this row.
     */
    private ItemA flagTv;

    /**
     * These are the numbers behind the total and the values sent by submit(). They start from
     * extras key_g and key_h, defaulting to 0, and are replaced by numeric editor results.
     */
    private int price;
    private int other_price;

    /**
     * onActivityResult tells the child screens' results apart by these codes, so each value has to
     * be distinct.
     */
    private final int REQUEST_CODE_CFD = 0;
    private final int REQUEST_CODE_MDD = 1;
    private final int REQUEST_CODE_JG = 2;
    private final int REQUEST_CODE_ZDXX = 3;

    private Booking booking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        setTitle("修改订单");

        initView();
        initData();
    }

    private void initView() {
        // The picker shows only year, month and day. A picked Date is formatted as yyyy-MM-dd, for
        // example a date in March 2024 on the 5th becomes "2024-03-05", and written into the row
        // held in flagTv.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (flagTv != null) {
                    flagTv.setRightText(TimeTools.formatTimestamp(date.getTime(),"yyyy-MM-dd"));
                }
            }
        }).setSubCalSize(16)
                .setSubmitColor(getResources().getColor(R.color.c_a))
                .setCancelColor(getResources().getColor(R.color.c_a))
                .setTitleBgColor(0xFFEEEEEE)
                .setContentSize(20)
                .setTextColorCenter(Color.parseColor("#313131"))
                .setTextColorOut(Color.parseColor("#a2a6a6"))
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("","","","","","")
                .build();
        // The picker starts at the current date.
        pvTime.setDate(Calendar.getInstance());
    }

    private ArrayList<String> cxxq_data = new ArrayList<>();

    /**
     * The string extras key_c to key_f fill the four text rows, and the int extras key_g and key_h
     * fill the fee rows. For example, key_g 120 and key_h 30 give rows "120" and "30" and a total
     * of "金额:￥ 150".
     */
    private void initData() {
        Intent intent = getIntent();
        cfd.setRightText(intent.getStringExtra("key_c"));
        mdd.setRightText(intent.getStringExtra("key_d"));
        kssj.setRightText(intent.getStringExtra("key_e"));
        jssj.setRightText(intent.getStringExtra("key_f"));
        price = intent.getIntExtra("key_g", 0);
        other_price = intent.getIntExtra("key_h", 0);

        // Concatenating with "" turns the int into text for the row.
        xdfwf.setRightText("" + price);
        qtfy.setRightText("" + other_price);

        je.setText("金额:￥ " + (price + other_price));
    }

    @Event(type = View.OnClickListener.class ,value = R.id.cfd)
    private void cfd(View view) {
        toActivityForResult(ChooseCityActivity.class, REQUEST_CODE_CFD);
    }

    @Event(type = View.OnClickListener.class ,value = R.id.mdd)
    private void mdd(View view) {
        toActivityForResult(ChooseCityActivity.class, REQUEST_CODE_MDD);
    }

    @Event(type = View.OnClickListener.class ,value = R.id.kssj)
    private void kssj(View view) {
        // The cast holds because the click listener is bound to the ItemA row itself, so the view
        // passed in is that row.
        flagTv = (ItemA) view;
        pvTime.show();
    }

    @Event(type = View.OnClickListener.class ,value = R.id.jssj)
    private void jssj(View view) {
        flagTv = (ItemA) view;
        pvTime.show();
    }

    @Event(type = View.OnClickListener.class ,value = R.id.xdfwf)
    private void xdfwf(View view) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑价格");
        // The current text goes in as key_result so the editor opens with the existing value.
        // KEY_INPUT_TYPE_NUM under key_a asks the editor for numeric input.
        intent.putExtra("key_result", xdfwf.getRightText());
        intent.putExtra("key_a", EditActivity.KEY_INPUT_TYPE_NUM);
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_JG);
    }

    @Event(type = View.OnClickListener.class ,value = R.id.qtfy)
    private void qtfy(View view) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑其他费用");
        intent.putExtra("key_result", qtfy.getRightText());
        intent.putExtra("key_a", EditActivity.KEY_INPUT_TYPE_NUM);
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_ZDXX);
    }

    @Event(type = View.OnClickListener.class ,value = R.id.tj)
    private void tj(View view) {
        // submit() runs only from inside the Runnable handed to cLogin.
        cLogin(new Runnable() {
            @Override
            public void run() {
                submit();
            }
        });
    }

    /**
     * The request needs both key_a and key_b from the launching Intent. Either one falling back to
     * -1 means no request is sent. The request carries the booking id, the grab id, price and
     * other_price.
     */
    private void submit() {
        Intent intent = getIntent();
        final int grab_id = intent.getIntExtra("key_a", -1);
        final int booking_id = intent.getIntExtra("key_b", -1);
        if (grab_id != -1 && booking_id != -1) {
            HttpRequests.modify_order(booking_id, grab_id, price, other_price, new HttpCommonCallback() {
                @Override
                public void onSuccess(HttpResponse result) {
                    // On success, every QdxqActivity found in ActivityManager.getActivities() is
                    // finished, and then this screen finishes. The server's message is shown
                    // whether or not the call succeeded.
                    if (result.isSuccess()) {
                        for (Activity activity : ActivityManager.getActivities()) {
                            if (activity instanceof QdxqActivity) {
                                activity.finish();
                            }
                        }
                        finish();
                    }
                    MToast.show(result.getMessage());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not RESULT_OK leaves every row and both prices as they were. Unknown
        // request codes fall through to default.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CFD:
                    String result = data.getStringExtra("key_result");
                    cfd.setRightText(result);
                    break;
                case REQUEST_CODE_MDD:
                    result = data.getStringExtra("key_result");
                    mdd.setRightText(result);
                    break;
                case REQUEST_CODE_JG:
                    result = data.getStringExtra("key_result");
                    xdfwf.setRightText(result);
                    // Integer.parseInt accepts an optional sign followed by decimal digits, and
                    // the editor was opened for numeric input. For example, a result of "200" with
                    // other_price 30 sets the total to "金额:￥ 230".
                    price = Integer.parseInt(result);
                    je.setText("金额:￥ " + (price + other_price));
                    break;
                case REQUEST_CODE_ZDXX:
                    result = data.getStringExtra("key_result");
                    qtfy.setRightText(result);
                    // This mirrors the price case. Both cases recompute the total from the two
                    // stored ints, not from the row text.
                    other_price = Integer.parseInt(result);
                    je.setText("金额:￥ " + (price + other_price));
                    break;
                default:
                    break;
            }
        }
    }
}
