/*
 * Launches the app and checks that the launcher hands over to MainActivity, whose footer has the
 * four labelled tabs and whose pager has four pages. It then checks that the two stay in step in
 * both directions: tapping a tab moves the pager, and changing the page moves the footer's checked
 * tab.
 */
package com.example.administrator.mfxd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.mfxd.activity.MainActivity;
import com.example.administrator.mfxd.activity.StartActivity;
import com.example.administrator.mfxd.view.CustomRadioGroup;

import org.junit.Test;

/** J01: the launcher opens MainActivity with its four tabs; a tap or a page switches both. */
public class StartTest extends AppTestBase {

    /**
     * Each footer child is a group whose second child (index 1) is the label TextView; StartApp
     * uses this too.
     */
    public static String tabLabel(CustomRadioGroup footer, int i) {
        return ((TextView) ((ViewGroup) footer.getChildAt(i)).getChildAt(1)).getText().toString();
    }

    @Test
    public void launchShowsFourTabsAndSwitches() {
        StartActivity start = start(StartActivity.class);
        // The launcher finishes itself as it starts the next screen.
        assertTrue(start.isFinishing());
        MainActivity main = (MainActivity) next(start);
        CustomRadioGroup footer = main.findViewById(R.id.main_footer);
        ViewPager body = main.findViewById(R.id.main_body);
        assertEquals(4, footer.getChildCount());
        String[] labels = {"发现", "抢单", "消息", "我的"};
        for (int i = 0; i < 4; i++) assertEquals(labels[i], tabLabel(footer, i));
        assertEquals(4, body.getAdapter().getCount());

        footer.getChildAt(3).performClick();
        assertEquals(3, body.getCurrentItem());
        assertEquals(3, footer.getCheckedIndex());

        body.setCurrentItem(1, false);
        // Runs any work the page change queued on the main looper, so the footer has followed
        // before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, footer.getCheckedIndex());
    }
}
