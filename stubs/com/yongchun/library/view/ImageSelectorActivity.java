// Stands in for the yongchun image selector (com.yongchun.library.view.ImageSelectorActivity): ticks up to maxCount pictures of the Pictures folder.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageSelectorActivity extends Activity {
    public static final int REQUEST_IMAGE = 66;
    public static final String REQUEST_OUTPUT = "outputList";
    public static final int MODE_MULTIPLE = 1, MODE_SINGLE = 2;
    private static final String EXTRA_MAX = "MaxSelectNum", EXTRA_MODE = "SelectMode";
    private final ArrayList<String> selected = new ArrayList<>();

    /** Camera, preview and crop are not offered here. */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean enableCamera, boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX, maxSelectNum);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    /** One CheckBox per .jpg/.jpeg/.png file (text = file name, tag = absolute path), then the 确定 button (tag "confirm", enabled once a file is ticked). */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra(EXTRA_MODE, MODE_MULTIPLE) == MODE_SINGLE ? 1 : getIntent().getIntExtra(EXTRA_MAX, 9);
        final Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setTag("confirm");
        confirm.setEnabled(false);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Lists only files directly in the public Pictures folder, unlike the library, which loads
        // images from the device's media store.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles(f -> f.isFile() && f.getName().toLowerCase().matches(".*\\.(jpe?g|png)"));
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                final CheckBox box = new CheckBox(this);
                box.setText(f.getName());
                box.setTag(f.getAbsolutePath());
                box.setOnClickListener(v -> {
                    if (!box.isChecked()) selected.remove(f.getAbsolutePath());
                    else if (selected.size() < max) selected.add(f.getAbsolutePath());
                    else {
                        box.setChecked(false);
                        Toast.makeText(this, "你最多可以选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                    }
                    confirm.setEnabled(!selected.isEmpty());
                });
                list.addView(box);
            }
        }
        confirm.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(REQUEST_OUTPUT, selected));
            finish();
        });
        list.addView(confirm);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
