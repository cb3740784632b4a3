/*
 * An activity with five buttons that each show one shared PwChooseCity popup at a different place.
 * The first two buttons drop it below the clicked button, the second shifted by an offset. The
 * other three pin it to the R.id.ll view at the center, at the top-left with an offset, or at the
 * bottom center. The menu key also shows it at the bottom center. The back key closes a visible
 * popup, or else ends the process. Every show goes through initPopWindow first, so one popup
 * instance is reused and only one position is on screen at a time.
 */
package com.example.administrator.mfxd.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.example.administrator.mfxd.R;

public class YYZPopupWindowActivity extends Activity {
    private Button bt1,bt2,bt3,bt4,bt5;
    private PopupWindow mPop;
    private View layout;
    /**
     * Creates the popup on the first call only, then reuses it. It closes a popup that is already
     * showing because PopupWindow ignores show calls while it is visible, so the new position
     * would not take effect.
     */
    private void initPopWindow() {
        if (mPop == null) {
            mPop = new PwChooseCity(this);
        }
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yyzpopup_window_view);
        bt1=(Button)findViewById(R.id.bt1);
        bt2=(Button)findViewById(R.id.bt2);
        bt3=(Button)findViewById(R.id.bt3);
        bt4=(Button)findViewById(R.id.bt4);
        bt5=(Button)findViewById(R.id.bt5);
        layout = View.inflate(this, R.layout.popup_window_view, null);
        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopWindow();
                mPop.showAsDropDown(view);
            }
        });
        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopWindow();
                // Offsets are in pixels from the button's bottom-left corner: 20 to the right and
                // 20 up, since a negative y moves upward.
                mPop.showAsDropDown(view, 20, -20);
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopWindow();
                mPop.showAtLocation(YYZPopupWindowActivity.this.<View>findViewById(R.id.ll), Gravity.CENTER, 0, 0);
            }
        });
        bt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopWindow();
                // With LEFT|TOP gravity, the popup sits 20 px in from the left edge and 20 px down
                // from the top edge of the window that holds R.id.ll.
                mPop.showAtLocation(YYZPopupWindowActivity.this.<View>findViewById(R.id.ll), Gravity.LEFT | Gravity.TOP, 20, 20);
            }
        });
        bt5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initPopWindow();
                mPop.showAtLocation(YYZPopupWindowActivity.this.<View>findViewById(R.id.ll), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            initPopWindow();
            mPop.showAtLocation(YYZPopupWindowActivity.this.<View>findViewById(R.id.ll), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        }else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // mPop is still null until a button or the menu key has created it, so the null check
            // comes before isShowing.
            if (mPop != null && mPop.isShowing()) {
                mPop.dismiss();
            } else {
                // Ends the whole process, not only this activity.
                System.exit(0);
            }
        }
        // Returns false for every key, so no key press is reported as consumed here.
        return false;
    }


}
