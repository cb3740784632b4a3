/*
 * A single-field text editor opened for a result. The caller sets the title, the starting text, an
 * optional height that makes the field multi-line and top-aligned, and an optional numeric
 * keyboard. Saving returns the non-empty text under key_result and passes key_string_data_bag back
 * unchanged. The delete button only clears the field.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.tools.MToast;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_edit)
public class EditActivity extends BaseActivity {

    public static final String KEY_TITLE = "key_title";
    /**
     * The height in pixels for the edit field. When absent, the -1 default keeps the layout's own
     * height and single-line mode.
     */
    public static final String KEY_H = "key_h";
    /**
     * This is compared with the int extra key_a, not used as a key itself; only the value 1
     * switches to number input.
     */
    public static final int KEY_INPUT_TYPE_NUM = 1;

    @ViewInject(R.id.edit)
    private EditText edit;
    @ViewInject(R.id.delete)
    private ImageView delete;

    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        // Cached before initView and initData, since both read their options from it.
        intent = getIntent();
        initView();
        initData();
    }

    private void initView() {
        int h = intent.getIntExtra(KEY_H, -1);
        if (h != -1) {
            ViewGroup.LayoutParams lp = edit.getLayoutParams();
            lp.height = h;
            edit.setGravity(Gravity.TOP);
            edit.setLayoutParams(lp);
            edit.setSingleLine(false);
        }
    }

    private void initData() {
        setTitle(intent.getStringExtra(KEY_TITLE));
        rightTv.setText("保存");
        String content = intent.getStringExtra("key_result");
        if (!TextUtils.isEmpty(content)) {
            edit.setText(content);
            // Puts the cursor after the prefilled text.
            edit.setSelection(content.length());
        }

        if (intent.getIntExtra("key_a", -1) == KEY_INPUT_TYPE_NUM) {
            edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    @Event(value = {R.id.save}, type = View.OnClickListener.class)
    private void save(View v) {
        String content = edit.getText().toString();
        // Empty text is rejected with a toast. No result is set and the screen stays open, so the
        // caller keeps its old value.
        if (TextUtils.isEmpty(content)) {
            MToast.show("不能保存空值哦!");
            return;
        }
        Intent i = new Intent();
        i.putExtra("key_result", content);
        // The caller's key_string_data_bag is sent back as it was, which lets the caller tell
        // which request this reply belongs to.
        i.putExtra("key_string_data_bag", getIntent().getStringExtra("key_string_data_bag"));
        setResult(RESULT_OK, i);
        finish();
    }

    @Event(value = {R.id.delete}, type = View.OnClickListener.class)
    private void delete(View v) {
        edit.setText("");
    }

}
