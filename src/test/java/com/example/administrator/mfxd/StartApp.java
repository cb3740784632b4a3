/*
 * Runs the app from its launcher and prints what the main screen shows: the server address, the
 * footer tab labels, a count of loaded 发现 rows and the text of each visible row. It asserts
 * nothing, so it reports without failing on content.
 */
package com.example.administrator.mfxd;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.mfxd.activity.MainActivity;
import com.example.administrator.mfxd.activity.StartActivity;
import com.example.administrator.mfxd.view.CustomRadioGroup;

import org.junit.Test;

/** The README's start: the app from its launcher against the replacement server; prints the main screen. */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        System.out.println("server: " + server.url());
        MainActivity main = (MainActivity) next(start(StartActivity.class));
        CustomRadioGroup footer = main.findViewById(R.id.main_footer);
        StringBuilder tabs = new StringBuilder("tabs:");
        for (int i = 0; i < footer.getChildCount(); i++) tabs.append(' ').append(StartTest.tabLabel(footer, i));
        System.out.println(tabs);
        // Waits a fixed three seconds of wall-clock time, giving the list a chance to load before
        // it is read.
        long settle = System.currentTimeMillis() + 3000;
        waitUntil(() -> System.currentTimeMillis() > settle);
        RecyclerView list = main.findViewById(R.id.list);
        // A missing list or adapter counts as 0 rows; otherwise the first adapter item is left
        // out, as the loop below skips child 0.
        int rows = list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount() - 1;
        System.out.println("发现 rows loaded: " + rows);
        for (int i = 1; list != null && i < list.getChildCount(); i++) System.out.println("  " + texts(list.getChildAt(i)));
    }

    /**
     * Flattens a view tree depth-first into its texts, skipping empty ones and joining the rest
     * with " | ". For example, a group holding TextViews "A", "" and "B" gives "A | B".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            if (!t.isEmpty()) s.append(s.length() > 0 ? " | " : "").append(t);
        }
        return s.toString();
    }
}
