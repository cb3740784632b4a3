/*
 * Round-trips a list of travel needs: the needs passed in are ticked when the screen opens, the
 * user changes the ticks, and ok sends back the texts of the ticked boxes.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.example.administrator.mfxd.R;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 出行需求: ticks the needs given in key_result and returns the ticked ones under key_result.
 */
@ContentView(R.layout.activity_cxxq)
public class CxxqActivity extends BaseActivity {

    /**
     * Holds only the need CheckBoxes; their texts are the needs.
     */
    @ViewInject(R.id.needs)
    private LinearLayout needs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("出行需求");
        // A missing extra gives null, and then every box starts unticked.
        ArrayList<String> chosen = getIntent().getStringArrayListExtra("key_result");
        for (int i = 0; i < needs.getChildCount(); i++) {
            CheckBox cb = (CheckBox) needs.getChildAt(i);
            // A box is ticked only if its text matches an entry exactly. Entries matching no box
            // are dropped and are not returned by ok.
            cb.setChecked(chosen != null && chosen.contains(cb.getText().toString()));
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.ok)
    private void ok(View v) {
        // Results follow the order of the boxes in the layout, not the order of the list passed
        // in. If nothing is ticked, an empty list is returned.
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < needs.getChildCount(); i++) {
            CheckBox cb = (CheckBox) needs.getChildAt(i);
            if (cb.isChecked()) {
                result.add(cb.getText().toString());
            }
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("key_result", result);
        setResult(RESULT_OK, intent);
        finish();
    }
}
