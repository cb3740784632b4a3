/*
 * Compound row view that inflates item_a into itself and, when built from XML, sets up a left
 * label, right text with hint, left icon and right icon from the ItemA attributes. The attribute
 * constructors route to init(Context, AttributeSet); the context-only constructor inflates the
 * layout without reading attributes. The setters and getRightText work on the two text views found
 * there.
 */
package com.example.administrator.mfxd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.mfxd.R;

public class ItemA extends RelativeLayout {

    private Context context;

    public ItemA(Context context) {
        super(context);
        init(context);
    }

    public ItemA(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ItemA(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ItemA(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Assigned only in init(Context, AttributeSet).
     */
    private TextView leftTv;
    private TextView rightTv;
    private void init(Context context) {
        this.context = context;

        View.inflate(getContext(), R.layout.item_a, this);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        View.inflate(getContext(), R.layout.item_a, this);

        // Reads by position, so indexes 0 to 7 must match the ItemA styleable order: left text,
        // left size, right text, hint, right size, right-icon flag, left icon, icon size.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemA);

        leftTv = (TextView) findViewById(R.id.left_tv);
        leftTv.setText(ta.getString(0));
        // Sizes are applied as raw pixels, defaulting to 16 px when the attribute is absent.
        leftTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelOffset(1, 16));
        rightTv = (TextView) findViewById(R.id.right_tv);
        rightTv.setText(ta.getString(2));
        rightTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelOffset(4, 16));
        rightTv.setHint(ta.getString(3));

        Drawable left_icon = ta.getDrawable(6);
        ImageView leftIv = (ImageView) findViewById(R.id.left_iv);
        if (left_icon != null) {
            leftIv.setImageDrawable(left_icon);

            // -1 marks an absent size, keeping the layout's own; a given size sets width and
            // height alike, so the icon is square.
            int w = (int) ta.getDimension(7, -1);
            if (-1 != w) {
                ViewGroup.LayoutParams lp = leftIv.getLayoutParams();
                lp.width = w;
                lp.height = w;

                leftIv.setLayoutParams(lp);
            }
        } else {
            // GONE rather than INVISIBLE so the missing icon takes no space.
            leftIv.setVisibility(GONE);
        }
    ImageView rightIv = (ImageView) findViewById(R.id.right_iv);
        // The right icon is shown unless the attribute is set to false.
        if (ta.getBoolean(5, true)) {
            rightIv.setVisibility(VISIBLE);
        } else {
            rightIv.setVisibility(GONE);
        }
        ta.recycle();
    }

    public void setLeftText(String text) {
        leftTv.setText(text);
    }

    public void setRightText(String text) {
        rightTv.setText(text);
    }

    public String getRightText() {
        return rightTv.getText().toString();
    }
}
