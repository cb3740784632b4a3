/*
 * A screen with a single choice, Alipay, which opens the withdrawal screen with that choice.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.example.administrator.mfxd.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.x;

/**
 * Chooses the withdrawal way, then opens TxActivity with it under key_a (0 = Alipay).
 */
@ContentView(R.layout.activity_choose_tx)
public class ChooseTxActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("提现方式");
    }

    @Event(type = View.OnClickListener.class, value = R.id.zfb)
    private void zfb(View v) {
        Intent intent = new Intent();
        intent.putExtra("key_a", 0);
        // finish() right after starting TxActivity takes this chooser off the back stack, so Back
        // from TxActivity skips it.
        toActivity(TxActivity.class, intent);
        finish();
    }
}
