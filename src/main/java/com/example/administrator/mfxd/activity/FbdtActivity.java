/*
 * Builds and publishes a post made of text, optional emoji, up to 9 local pictures and a picked
 * location with its coordinates. The emoji grid appends into the text field, the picture picker
 * fills picAdapter's list, and the location screen's result sets latitude, longitude and the
 * location label. Publishing runs a chain: fb validates the text and address, then upLoad takes
 * one path at a time from picAdapter through getImgPath, compresses and uploads it, adds the
 * returned URL to urls and calls itself again. Once no path is left, submit sends everything to
 * publishfind. index and urls are shared state that only fb resets.
 */
package com.example.administrator.mfxd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.EmojiAdapter;
import com.example.administrator.mfxd.adapter.PicAdapter;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.tools.ZoomLocalImg;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

@ContentView(R.layout.activity_fbdt)
public class FbdtActivity extends BaseActivity implements EmojiAdapter.OnEmojiClickListener {
    @ViewInject(R.id.list_emoji)
    private RecyclerView list_emoji;
    @ViewInject(R.id.list_pic)
    private RecyclerView list_pic;
    @ViewInject(R.id.edit)
    private EditText edit;
    @ViewInject(R.id.location)
    private TextView location;

    /**
     * Its getData list of local picture paths feeds both the picture grid and the upload order, so
     * getImgPath's index walks the same list the user sees.
     */
    private PicAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before initView, which dereferences list_emoji and list_pic; those
        // fields stay null until this call fills them.
        x.view().inject(this);
        setTitleGone();
        initView();
        initData();
    }

    private void initView() {
        //表情adapter
        list_emoji.setLayoutManager(new GridLayoutManager(this, 6));
        // The activity is passed as the click listener, so a tap on an emoji cell lands in
        // onEmojiCLick.
        list_emoji.setAdapter(new EmojiAdapter(this, this));
        //图片adapter
        list_pic.setLayoutManager(new GridLayoutManager(this, 4));
        picAdapter = new PicAdapter(this);
        list_pic.setAdapter(picAdapter);
    }

    private void initData() {
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {

            }
        });

        Observable.just("").map(new Func1<String, Object>() {
            @Override
            public Object call(String s) {
                return null;
            }
        });

        Observable.just("").flatMap(new Func1<String, Observable<?>>() {
            @Override
            public Observable<?> call(String s) {
                return Observable.just("", "", "").map(new Func1<String, Object>() {
                    @Override
                    public Object call(String s) {
                        return null;
                    }
                });
            }
        });



    }

    @Event(type = View.OnClickListener.class, value = {R.id.bq})
    private void bq(View v) {
        // The same button shows the emoji grid when it is hidden and hides it when it is shown.
        if (list_emoji.getVisibility() == View.VISIBLE) {
            list_emoji.setVisibility(View.GONE);
        } else {
            list_emoji.setVisibility(View.VISIBLE);
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.xc})
    private void xc(View v) {
        // The picker always allows 9 selections, however many pictures are already held;
        // onActivityResult enforces the 9-picture total when results come back.
        ImageSelectorActivity.start(this, 9, ImageSelectorActivity.MODE_MULTIPLE, true, true, false);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.location_layout})
    private void location_layout(View v) {
        // The chosen place comes back through onActivityResult under REQUESTS_CODE_LOCATION.
        toActivityForResult(PoiSearchDemo.class, REQUESTS_CODE_LOCATION);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.fb})
    private void fb(View v) {
        // The publish steps run inside a Runnable handed to cLogin instead of running directly
        // from the click.
        cLogin(new Runnable() {
            @Override
            public void run() {
                //发表之前操作
                String content = edit.getText().toString();
                String address = location.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    MToast.show("请先输入内容！");
                    return;
                }
                // The literal 位置 in the label counts the same as an empty address, so publishing
                // needs a place to have been picked.
                if (TextUtils.isEmpty(address) || address.equals("位置")) {
                    MToast.show("请确定您的位置！");
                    return;
                }

                // Starts the sequential picture upload from the first picture, so a post again after a
                // failed upload sends every picture. submit runs only after every picture path has
                // been handed out.
                index = 0;
                urls.clear();
                upLoad();

            }
        });
    }

    @Event(type = View.OnClickListener.class, value = {R.id.left_tv})
    private void left_tv(View v) {
        finish();
    }


    @Override
    public void onEmojiCLick(String emoji) {
        // Appending changes the Editable in place and setText writes it back. The selection call
        // then puts the cursor after the new emoji so that typing continues at the end.
        edit.setText(edit.getText().append(emoji));
        edit.setSelection(edit.getText().length());
    }

    private double latitude;
    private double longitude;
    /**
     * This value must differ from ImageSelectorActivity.REQUEST_IMAGE, because onActivityResult
     * tests the image code first.
     */
    private final int REQUESTS_CODE_LOCATION = 10;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
                // The picker returns its selected paths as a serializable ArrayList; a null list
                // adds nothing and leaves the grid unchanged.
                ArrayList<String> datas = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT);
                if (datas != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        // Adding stops at 9 pictures. For example, 7 already held and 4 picked
                        // means 2 are added and shown, and the other 2 are dropped.
                        if (picAdapter.getData().size() == 9) {
                            MToast.show("最多只能上传9张图片哦！");
                            break;
                        }
                        picAdapter.getData().add(datas.get(i));
                    }
                    picAdapter.notifyDataSetChanged();

                }

            } else if (requestCode == REQUESTS_CODE_LOCATION) {
                // If an extra is missing, its coordinate becomes -1. The label text comes from
                // key_result.
                latitude = data.getDoubleExtra("key_a", -1);
                longitude = data.getDoubleExtra("key_b", -1);
                location.setText(data.getStringExtra("key_result"));
            }
        }
    }

    /**
     * Holds the uploaded picture URLs in upload order. Because each upload starts only after the
     * previous one succeeds, position i matches picture i.
     */
    private List<String> urls = new ArrayList<>();

    /**
     * Returns the path at index and advances index, or returns null once index reaches the list
     * size. With 3 pictures, the calls return paths 0, 1 and 2, and then null.
     */
    private String getImgPath() {
        if (index >= picAdapter.getData().size()) {
            return null;
        }
        return picAdapter.getData().get(index++);
    }

    /**
     * Each call handles at most one picture. The next call is made from the success callback, so
     * uploads never overlap. showProgress runs on every step of the chain.
     */
    private void upLoad() {
        showProgress();
        String thePath = getImgPath();

        // A null path means every picture has been handed out, and with no pictures this happens
        // on the first call. Either way submit then receives whatever URLs were collected.
        if (TextUtils.isEmpty(thePath)) {
            submit(urls);
        } else {
            ZoomLocalImg zoomLocalImg = new ZoomLocalImg();
            // The compressed copy is uploaded, not the picked file.
            final String path = zoomLocalImg.zoomLocalImgToSekormNorm(thePath);

            HttpRequests.upload_avatar(path, new HttpCommonCallback() {
                @Override
                public void onSuccess(HttpResponse result) {
                    if (result.isSuccess()) {
                        String url = result.getUrl();
                        urls.add(url);

                        // Recursing only after the URL is added keeps urls in the same order as
                        // the grid.
                        upLoad();
                    } else {
                        // A failed upload ends the chain here and submit is never reached.
                        // Publishing again goes through fb, which resets index and urls.
                        hideProgress();
                        MToast.show("发表失败");
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    hideProgress();
                    MToast.show("发表失败");
                }
            });
        }
    }


    private int index;

    /**
     * Sends the text, the label, the stored coordinates and the joined URLs in one publishfind
     * request. Progress is hidden in onFinished, whether the request succeeds or fails.
     */
    private void submit(List<String> picUrls) {
        String content = edit.getText().toString();
        String address = location.getText().toString();
        StringBuffer sb = new StringBuffer();

        // The URLs are joined with commas and nothing after the last one: ["a","b","c"] gives
        // "a,b,c", and an empty list gives "".
        for (int i = 0; i < picUrls.size(); i++) {
            sb.append(picUrls.get(i));
            if (i < picUrls.size() - 1) {
                sb.append(",");
            }
        }

        HttpRequests.publishfind(content, address, latitude, longitude, sb.toString(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                MToast.show(result.getMessage());

                // The server message is shown either way, but the screen closes only when the post
                // succeeded, so a failed post keeps the text and pictures.
                if (result.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                hideProgress();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("发表失败");
            }
        });
    }
}
