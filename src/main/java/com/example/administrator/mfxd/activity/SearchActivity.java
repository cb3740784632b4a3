/*
 * Runs a keyword search and lists the results. The keyword from "key_a" is searched when the
 * screen opens, and a new search runs when the keyboard's send action or Enter is pressed.
 * toSearch calls search_by_keywords and parses the blogs and guides JSON arrays. merge then
 * flattens them into typed SearchResult rows, which replace the adapter's contents.
 */
package com.example.administrator.mfxd.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.SearchAdapter;
import com.example.administrator.mfxd.model.Blog;
import com.example.administrator.mfxd.model.Guide;
import com.example.administrator.mfxd.model.SearchResult;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity {
    @ViewInject(R.id.list)
    private RecyclerView list;
    @ViewInject(R.id.edit)
    private EditText edit;
    @ViewInject(R.id.cancel)
    private TextView cancel;
    private SearchAdapter adapter;
    /**
     * Holds the last searched keyword. merge reads this field, not toSearch's parameter, to build
     * its header text.
     */
    private String word = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitleGone();

        initView();
        initData();
    }

    private void initView() {
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchAdapter(this);
        list.setAdapter(adapter);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action or the Enter key counts as handled, so other editor actions
                // keep their default behaviour. event is null for plain IME actions, hence the
                // null check.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event
                        .getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    word = edit.getText().toString();
                    toSearch(word);
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void initData() {
        // The incoming keyword is placed in the box with the cursor at its end, then searched
        // right away.
        word = getIntent().getStringExtra("key_a");
        edit.setText(word);
        edit.setSelection(word.length());
        toSearch(word);
    }

    @Event(type = View.OnClickListener.class, value = R.id.cancel)
    private void cancel(View v) {
        finish();
    }

    private void toSearch(String word) {
        // An empty keyword sends no request, so the list keeps what it already shows.
        if (TextUtils.isEmpty(word)) return;
        HttpRequests.search_by_keywords(word, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                List<Blog> blogs = JSON.parseArray(result.getBlogs(), Blog.class);
                List<Guide> guides = JSON.parseArray(result.getGuides(), Guide.class);
                List<SearchResult> list = merge(blogs, guides);
                // Each response replaces the whole list rather than appending to it.
                adapter.setData(list);
            }
        });
    }

    /**
     * Row types: 1 is a header string, 3 is a Guide and 2 is a Blog. The guides section comes
     * before the blogs, and a section with its header is added only when its list is non-empty.
     * For example, 2 guides and no blogs give 3 rows (one header and two guides); two empty lists
     * give an empty list, which clears the adapter.
     */
    private List<SearchResult> merge(List<Blog> blogs, List<Guide> guides) {
        List<SearchResult> list = new ArrayList<>();
        if (guides != null && guides.size() > 0) {
            SearchResult result = new SearchResult();
            result.setType(1);
            result.setObject("与\"" + word + "\"相关的用户");
            list.add(result);
            for (Guide guide : guides) {
                SearchResult result1 = new SearchResult();
                result1.setType(3);
                result1.setObject(guide);
                list.add(result1);
            }
        }
        if (blogs != null && blogs.size() > 0) {
            SearchResult result = new SearchResult();
            result.setType(1);
            result.setObject("与\"" + word + "\"相关的攻略,动态");
            list.add(result);
            for (Blog blog : blogs) {
                SearchResult result1 = new SearchResult();
                result1.setType(2);
                result1.setObject(blog);
                list.add(result1);
            }
        }
        return list;
    }
}
