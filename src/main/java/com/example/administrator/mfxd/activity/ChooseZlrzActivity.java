/*
 * Lets the user pick between the two guide types, then moves on to ZlrzActivity and closes itself.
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
 * Chooses the kind of guide certification, then opens ZlrzActivity with it under key_a.
 */
@ContentView(R.layout.activity_choose_zlrz)
public class ChooseZlrzActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("资料认证");
    }

    @Event(type = View.OnClickListener.class, value = {R.id.zydy, R.id.yydy})
    private void choose(View v) {
        Intent intent = new Intent();
        // Only zydy and yydy are registered for this handler, so any id other than zydy is yydy.
        intent.putExtra("key_a", v.getId() == R.id.zydy ? ZlrzActivity.TYPE_ZYDY : ZlrzActivity.TYPE_YYDY);
        toActivity(ZlrzActivity.class, intent);
        // Finishing here means Back from ZlrzActivity does not return to this chooser.
        finish();
    }
}
