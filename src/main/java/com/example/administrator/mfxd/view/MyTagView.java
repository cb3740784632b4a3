/*
 * Tag view that, after the base class builds views for a tag list, colors each tag's text and line
 * with one of three fixed colors picked at random.
 */
package com.example.administrator.mfxd.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import java.util.List;
import java.util.Random;

public class MyTagView extends HotTagView {

    public MyTagView(Context context) {
        super(context);
    }

    public MyTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTags(List<String> tags) {
        // Called first so getTagViews returns the views for the new tags.
        super.setTags(tags);

        int[] myColors = {Color.rgb(73, 193, 32), Color.rgb(240, 128, 128), Color.rgb(205, 170, 125)};
        int colorLen = myColors.length;
        // A fresh Random per call, so colors change on every setTags and may repeat between tags.
        Random rand = new Random();
        for (TagView tv : getTagViews()) {
            int curColor = myColors[rand.nextInt(colorLen)];
            tv.setTextColor(curColor);
            tv.setmLinePaintColor(curColor);
        }
    }
}
