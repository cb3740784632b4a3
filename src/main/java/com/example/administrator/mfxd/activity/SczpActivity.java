/*
 * Lets the user pick a card type and fill three photo slots (zjzzm, zjzbm and scqtzjz), then
 * uploads the photos and saves them with the type. initData can prefill the form from a Guide
 * passed as JSON in "key_a". Each slot's click handler records the slot in photoType and opens the
 * image selector, and onActivityResult stores the compressed image path in that slot. submit(View)
 * checks the form and fills paths in a fixed order. upLoad then walks paths one at a time, using
 * index and collecting into urls, and finally calls submit(List), which sends the joined URLs.
 */
package com.example.administrator.mfxd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.model.Guide;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.tools.ZoomLocalImg;
import com.example.administrator.mfxd.view.ItemA;
import com.example.yyzlib.img.Img;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.yongchun.library.view.ImageSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_sczp)
public class SczpActivity extends BaseActivity {
    /**
     * These three constants tag which slot the next selector result fills; photoType keeps the
     * slot of the last tap and stays -1 until a slot is tapped.
     */
    private final int PHOTO_TYPE_ZJZZM = 0;
    private final int PHOTO_TYPE_ZJZBM = 1;
    private final int PHOTO_TYPE_SCQTZJZ = 2;
    private int photoType = -1;
    /**
     * Card type code from 1 to 4. It is set from the incoming Guide by setType and read again from
     * the label in submit(View); -1 means no type.
     */
    private int type = -1;
    private TimePickerView pvTime;
    private String zjzzm_url;
    private String zjzbm_url;
    private String scqtzjz_url;
    /**
     * Each path is either a remote URL from the incoming Guide or a local compressed file.
     * submit(View) needs all three to be non-empty, and upLoad tells the two kinds apart by the
     * "http" prefix.
     */
    private String zjzzm_path;
    private String zjzbm_path;
    private String scqtzjz_path;
    @ViewInject(R.id.zjzzm_iv)
    private ImageView zjzzm_iv;
    @ViewInject(R.id.zjzbm_iv)
    private ImageView zjzbm_iv;
    @ViewInject(R.id.scqtzjz_iv)
    private ImageView scqtzjz_iv;
    @ViewInject(R.id.zjzzl)
    private ItemA zjzzl;
    private OptionsPickerView zjzzlPicker;
    /**
     * Option list for the picker. The picker index is the list position, so the list order must
     * match the codes in setType and getType.
     */
    private List<String> zjzzlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before initView and initData, because both touch zjzzl and the image
        // views.
        x.view().inject(this);
        setTitle("个人信息");

        initView();
        initData();

    }

    private void initView() {
        // The picker has a single level, so only options1 is used. The listener only writes the
        // chosen label into zjzzl; the numeric code comes from that label later, in getType.
        zjzzlPicker = new OptionsPickerView.Builder(this, new OptionsPickerView
                .OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View view) {
                String text = zjzzlList.get(options1);
                zjzzl.setRightText(text);
            }
        }).build();
    }

    private void initData() {
        // Position 0 matches code 1 and position 3 matches code 4, as in setType and getType.
        zjzzlList = new ArrayList<>();
        zjzzlList.add("导游证");
        zjzzlList.add("个人职业工作证");
        zjzzlList.add("驾驶证");
        zjzzlList.add("营业执照");
        zjzzlPicker.setPicker(zjzzlList);

        // Prefilling is optional: if the extra is empty or parses to null, the form stays empty.
        String stringExtra = getIntent().getStringExtra("key_a");
        if (TextUtils.isEmpty(stringExtra)) return;
        Guide guide = JSON.parseObject(stringExtra, Guide.class);
        if (guide == null) return;
        String idcard_url = guide.getIdcard_url();
        int card_type = guide.getCard_type();
        String procard_url = guide.getProcard_url();

        // setType leaves the label unchanged for codes outside 1 to 4, but type still keeps the
        // raw value.
        setType(card_type);
        // idcard_url holds two images joined by a comma, in the same order submit(List) writes
        // them. For example, "a.jpg,b.jpg" gives zjzzm_path "a.jpg" and zjzbm_path "b.jpg"; a
        // single entry fills only the first slot.
        if (!TextUtils.isEmpty(idcard_url)) {
            String[] urls = idcard_url.split(",");
            if (urls.length > 0) {
                zjzzm_path = urls[0];
                Img.load(zjzzm_iv, zjzzm_path);
            }
            if (urls.length > 1) {
                zjzbm_path = urls[1];
                Img.load(zjzbm_iv, zjzbm_path);
            }
        }
        if (!TextUtils.isEmpty(procard_url)) {
            scqtzjz_path = procard_url;
            Img.load(scqtzjz_iv, scqtzjz_path);
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.zjzzm_layout)
    private void zjzzm_layout(View v) {
        // The slot must be recorded before the selector opens, because onActivityResult has no
        // other way to know which slot was tapped.
        photoType = PHOTO_TYPE_ZJZZM;
        ImageSelectorActivity.start(SczpActivity.this, 1, ImageSelectorActivity.MODE_MULTIPLE, true, true, false);
    }

    @Event(type = View.OnClickListener.class, value = R.id.zjzbm_layout)
    private void zjzbm_layout(View v) {
        photoType = PHOTO_TYPE_ZJZBM;
        ImageSelectorActivity.start(SczpActivity.this, 1, ImageSelectorActivity.MODE_MULTIPLE, true, true, false);
    }

    @Event(type = View.OnClickListener.class, value = R.id.zjzzl)
    private void zjzzl(View v) {
        zjzzlPicker.show();
    }

    @Event(type = View.OnClickListener.class, value = R.id.scqtzjz_layout)
    private void scqtzjz_layout(View v) {
        photoType = PHOTO_TYPE_SCQTZJZ;
        ImageSelectorActivity.start(SczpActivity.this, 1, ImageSelectorActivity.MODE_MULTIPLE, true, true, false);
    }

    @Event(type = View.OnClickListener.class, value = R.id.submit)
    private void submit(View v) {
        // All three slots are required. The type is then read from the label, so a choice made in
        // the picker overrides the card_type that came in.
        if (TextUtils.isEmpty(zjzzm_path) || TextUtils.isEmpty(zjzbm_path) || TextUtils.isEmpty
                (scqtzjz_path)) {
            MToast.show("请先选择完照片");
            return;
        }
        type = getType();
        // A label that matches none of the four texts gives -1, which ends up here.
        if (type >= 1 && type <= 4) {
            // The order zjzzm, zjzbm, scqtzjz is fixed; submit(List) reads urls by position and
            // relies on it. index and urls are reset so a repeated submit starts a fresh upload.
            paths.clear();
            paths.add(zjzzm_path);
            paths.add(zjzbm_path);
            paths.add(scqtzjz_path);
            index = 0;
            urls.clear();
            upLoad();
        } else {
            MToast.show("请先选择证件照种类");
        }

    }

    /**
     * Maps a code from 1 to 4 to its label in zjzzl; any other code only updates the field.
     */
    private void setType(int type) {
        this.type = type;
        switch (type) {
            case 1:
                zjzzl.setRightText("导游证");
                break;
            case 2:
                zjzzl.setRightText("个人职业工作证");
                break;
            case 3:
                zjzzl.setRightText("驾驶证");
                break;
            case 4:
                zjzzl.setRightText("营业执照");
                break;
        }
    }

    /**
     * Inverse of setType: matches the trimmed label text exactly, so any other text returns -1.
     */
    private int getType() {
        int type = -1;
        String type_str = zjzzl.getRightText().trim();
        switch (type_str) {
            case "导游证":
                type = 1;
                break;
            case "个人职业工作证":
                type = 2;
                break;
            case "驾驶证":
                type = 3;
                break;
            case "营业执照":
                type = 4;
                break;
        }
        return type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to the selector's request code is handled. Only the first image
        // is used; it is compressed, and the compressed path goes to the slot named by photoType.
        // If photoType is still -1, no slot receives it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ImageSelectorActivity.REQUEST_IMAGE:  //获取图片成功
                    ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra
                            (ImageSelectorActivity.REQUEST_OUTPUT);
                    if (list == null || list.size() < 1) return;
                    ZoomLocalImg zoom = new ZoomLocalImg();
                    String path = zoom.zoomLocalImgToSekormNorm(list.get(0));
                    switch (photoType) {
                        case PHOTO_TYPE_ZJZZM:
                            zjzzm_path = path;
                            Img.load(zjzzm_iv, zjzzm_path);
                            break;
                        case PHOTO_TYPE_ZJZBM:
                            zjzbm_path = path;
                            Img.load(zjzbm_iv, zjzbm_path);
                            break;
                        case PHOTO_TYPE_SCQTZJZ:
                            scqtzjz_path = path;
                            Img.load(scqtzjz_iv, scqtzjz_path);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Upload state shared by getImgPath, upLoad and submit(List): index is the next position in
     * paths, and urls gathers the remote URLs in the same order.
     */
    private int index;
    private List<String> urls = new ArrayList<>();
    private List<String> paths = new ArrayList<>();

    /**
     * Returns the next path and advances index. It returns null once paths is used up, which tells
     * upLoad to finish.
     */
    private String getImgPath() {
        if (index >= paths.size()) {
            return null;
        }
        return paths.get(index++);
    }

    private void upLoad() {
        showProgress();
        String thePath = getImgPath();
        if (TextUtils.isEmpty(thePath)) {
            submit(urls);
        } else {
            if (thePath.startsWith("http")) {
                urls.add(thePath);
                upLoad();
            } else {
                ZoomLocalImg zoom = new ZoomLocalImg();
                // The local file is compressed again before it is uploaded.
                String path = zoom.zoomLocalImgToSekormNorm(thePath);
                HttpRequests.upload_avatar(path, new HttpCommonCallback() {
                    @Override
                    public void onSuccess(HttpResponse result) {
                        if (result.isSuccess()) {
                            String url = result.getUrl();
                            urls.add(url);
                            upLoad();
                        } else {
                            hideProgress();
                            MToast.show("提交失败");
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        hideProgress();
                        MToast.show("提交失败");
                    }
                });
            }
        }
    }

    /**
     * The first two URLs are joined with a comma, matching the split in initData, and the third
     * becomes procard_url. onFinished hides the progress indicator for every outcome, but the
     * screen closes only when the save succeeds.
     */
    private void submit(List<String> urls) {
        String idcard_url = urls.get(0) + "," + urls.get(1);
        String procard_url = urls.get(2);
        HttpRequests.save_guidepics(type, idcard_url, procard_url, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                MToast.show(result.getMessage());
                if (result.isSuccess()) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                MToast.show("提交失败");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                hideProgress();
            }
        });
    }
}
