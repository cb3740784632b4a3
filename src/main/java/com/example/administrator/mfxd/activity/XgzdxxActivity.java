/*
 * Edits three values (mc, jg and sl), each through EditActivity. The current row text goes in
 * under key_result, and the returned text is written back to the same row. The jg row displays its
 * value with a "￥ " prefix: jg() strips it before editing and onActivityResult adds it back.
 * Request codes link each editor result to its row.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bigkoo.pickerview.TimePickerView;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.model.Booking;
import com.example.administrator.mfxd.view.ItemA;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_xgzdxx)
public class XgzdxxActivity extends BaseActivity {

    @ViewInject(R.id.mc)
    private ItemA mc;
    @ViewInject(R.id.jg)
    private ItemA jg;
    @ViewInject(R.id.sl)
    private ItemA sl;

    private TimePickerView pvTime;

    /**
     * Each code identifies which row a returned result belongs to, so the values must stay
     * distinct.
     */
    private final int REQUEST_CODE_MC = 0;
    private final int REQUEST_CODE_JG = 1;
    private final int REQUEST_CODE_SL = 2;

    private Booking booking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        setTitle("修改自定选项");

        initView();
        initData();
    }

    private void initView() {

    }

    private ArrayList<String> cxxq_data = new ArrayList<>();

    private void initData() {

    }

    @Event(type = View.OnClickListener.class ,value = R.id.mc)
    private void mc(View view) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑名称");
        intent.putExtra("key_result", mc.getRightText());
        // No input-type extra is passed, unlike the price rows in XgddActivity.
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_MC);
    }

    @Event(type = View.OnClickListener.class ,value = R.id.jg)
    private void jg(View view) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑价格");
        // The ^ anchor removes the prefix only at the start of the text, so "￥ 50" becomes "50".
        // Text without the prefix passes through unchanged.
        intent.putExtra("key_result", jg.getRightText().replaceFirst("^￥ ", ""));
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_JG);
    }

    @Event(type = View.OnClickListener.class ,value = R.id.sl)
    private void sl(View view) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑数量");
        intent.putExtra("key_result", sl.getRightText());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_SL);
    }

    @Event(type = View.OnClickListener.class ,value = R.id.tj)
    private void tj(View view) {
        // The submit button hands cLogin a Runnable that does nothing when run.
        cLogin(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The result is read once before the switch because every case uses the same
            // key_result extra.
            String result = data.getStringExtra("key_result");
            switch (requestCode) {
                case REQUEST_CODE_MC:
                    mc.setRightText(result);
                    break;
                case REQUEST_CODE_JG:
                    // Only the price row gets the "￥ " prefix; jg() hands the editor the bare price.
                    jg.setRightText("￥ " + result);
                    break;
                case REQUEST_CODE_SL:
                    // The quantity is stored as returned text, with no parsing.
                    sl.setRightText(result);
                    break;
                default:
                    break;
            }
        }
    }
}
