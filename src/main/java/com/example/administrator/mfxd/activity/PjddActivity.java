/*
 * Collects an evaluation with three star ratings, a text and up to nine local pictures, then
 * publishes it. Pictures are added through ImageSelectorActivity results into picAdapter's data
 * list, and that list doubles as the upload queue. Publishing walks the list with the shared index
 * cursor: upLoad takes the next path, uploads it, appends the returned URL to urls and calls
 * itself again. Once the list is exhausted it calls submit, which sends the ratings, text, URLs
 * and the intent extras key_a, key_b and key_e. Any failed upload stops the chain, so nothing is
 * submitted.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.adapter.PicAdapter;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.tools.ZoomLocalImg;
import com.example.administrator.mfxd.view.RatingBar;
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

/**
 * 评价订单
 *
 */
@ContentView(R.layout.activity_pjdd)
public class PjddActivity extends BaseActivity {
    @ViewInject(R.id.tx)
    private ImageView avatarIv;
    @ViewInject(R.id.name)
    private TextView nameTv;
    @ViewInject(R.id.rb_a)
    private RatingBar rb_a;
    @ViewInject(R.id.rb_b)
    private RatingBar rb_b;
    @ViewInject(R.id.rb_c)
    private RatingBar rb_c;
    @ViewInject(R.id.rb_tv_a)
    private TextView rb_tv_a;
    @ViewInject(R.id.rb_tv_b)
    private TextView rb_tv_b;
    @ViewInject(R.id.rb_tv_c)
    private TextView rb_tv_c;
    @ViewInject(R.id.edit)
    private EditText edit;
    @ViewInject(R.id.list_pic)
    private RecyclerView list_pic;//图片列表
    /**
     * Its data list holds local file paths, shown four per row and read in order by getImgPath
     * during publishing.
     */
    private PicAdapter picAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("评价");
        initView();
        initData();
    }

    private void initView() {
        list_pic.setLayoutManager(new GridLayoutManager(this,4));
        picAdapter=new PicAdapter(this,PicAdapter.MODE_START_ADD);
        list_pic.setAdapter(picAdapter);

        // Maps the rating to a label: up to 1 gives 差, above 1 up to 3 gives 一般, above 3 gives 好,
        // so 1 shows 差, 2.5 shows 一般 and 3.5 shows 好; the other two bars use the same thresholds.
        rb_a.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                //当bar的星星等级改变时调用的接口
                if (ratingCount <= 1) {
                    rb_tv_a.setText("差");
                } else if (ratingCount <= 3) {
                    rb_tv_a.setText("一般");
                } else {
                    rb_tv_a.setText("好");
                }
            }
        });

        rb_b.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                //当bar的星星等级改变时调用的接口
                if (ratingCount <= 1) {
                    rb_tv_b.setText("差");
                } else if (ratingCount <= 3) {
                    rb_tv_b.setText("一般");
                } else {
                    rb_tv_b.setText("好");
                }
            }
        });

        rb_c.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                //当bar的星星等级改变时调用的接口
                if (ratingCount <= 1) {
                    rb_tv_c.setText("差");
                } else if (ratingCount <= 3) {
                    rb_tv_c.setText("一般");
                } else {
                    rb_tv_c.setText("好");
                }
            }
        });
    }

    private void initData() {
        // The caller passes the avatar URL under key_d and the display name under key_c; the
        // booking and guide ids are read later in submit.
        String avatarUrl = getIntent().getStringExtra("key_d");
        String name = getIntent().getStringExtra("key_c");

        Img.loadC(avatarIv, avatarUrl);
        nameTv.setText(name);
    }

    @Event(type = View.OnClickListener.class, value = {
            R.id.publish,
    })
    private void onPublishClick(View v) {
        String content = edit.getText().toString();
        // Text is required and is checked before any upload starts, while pictures are optional.
        if (TextUtils.isEmpty(content)) {
            MToast.show("请先输入您要评论的内容！");
            return;
        }

        // Every publish uploads all pictures again from the first one.
        index = 0;
        // Clearing urls keeps URLs from an earlier, failed attempt out of this submission, because
        // every picture is uploaded again.
        urls.clear();
        upLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; cancelled picks leave the picture list unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case ImageSelectorActivity.REQUEST_IMAGE:
                    //这里返回的是一个key为outputList的ArrayList<String>类型数据
                    ArrayList<String> datas = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT);
                    if (null != datas) {
                        for (int i = 0; i <datas.size() ; i++) {
                            // The limit is checked before each add, so with 7 pictures already
                            // present and 4 picked, 2 are added, the toast shows, and the other 2
                            // are dropped.
                            if(picAdapter.getData().size()==9){
                                MToast.show("最多只能上传9张图片哦！");
                                break;
                            }
                            picAdapter.getData().add(datas.get(i));
                        }
                        // The grid is refreshed once after the loop, whether or not the limit was
                        // hit.
                        picAdapter.notifyDataSetChanged();

                    }
                    break;
            }
        }
    }


    /**
     * Position of the next picture to upload in picAdapter's data; only onPublishClick resets it
     * to 0, and getImgPath advances it.
     */
    private int index;

    /**
     * Returns the path at index and then increments index; with two pictures the calls return the
     * first path, the second path, then null.
     */
    private String getImgPath() {
        if (index >= picAdapter.getData().size()) {
            return null;
        }

        return picAdapter.getData().get(index++);
    }

    /**
     * Uploads run one after another, so the URLs stay in the same order as the pictures.
     */
    private List<String> urls = new ArrayList<>();//保存上传成功后服务器返回的路径

    /**
     * 上传图片
     */
    private void upLoad() {
        // Runs again for each picture in the chain; progress is hidden only on an upload failure
        // or in submit's onFinished.
        showProgress();
        String thePath = getImgPath();
        // An empty path ends the chain and submits; with no pictures this happens on the first
        // call, with an empty URL list.
        if (TextUtils.isEmpty(thePath)) {
            submit(urls);
            return;
        }

        ZoomLocalImg zoomLocalImg = new ZoomLocalImg();
        // The picture is first scaled by ZoomLocalImg, and the path it returns is what gets
        // uploaded.
        String path = zoomLocalImg.zoomLocalImgToSekormNorm(thePath);

        HttpRequests.upload_avatar(path, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                // Success records the URL and recurses for the next picture; a failed result or an
                // error stops the chain, leaving the remaining pictures unsent.
                if (result.isSuccess()) {
                    String url = result.getUrl();
                    urls.add(url);
                    upLoad();
                } else {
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

    /**
     * 评价提交
     *
     * @param picUrls 图片的服务器路径
     */
    private void submit(List<String> picUrls) {
        String content = edit.getText().toString();
        // The casts drop any fraction, so a rating of 3.5 is sent as 3.
        int fwtd = (int) rb_a.getStarStep();
        int zyzs = (int) rb_b.getStarStep();
        int xlap = (int) rb_c.getStarStep();

        // The ids default to -1 when the caller did not supply them; key_e selects the product
        // form of the request and defaults to false.
        int bookingId = getIntent().getIntExtra("key_a", -1);
        int guide_id = getIntent().getIntExtra("key_b", -1);

        showProgress();
        boolean isProduct = getIntent().getBooleanExtra("key_e", false);

        HttpRequests.toevaluation(
                isProduct,
                GlobalDatas.getLoginedUserId(),
                bookingId,
                guide_id,
                fwtd,
                zyzs,
                xlap,
                picUrls,
                content,
                new HttpCommonCallback() {
                    @Override
                    public void onSuccess(HttpResponse result) {
                        // The server message is shown for both outcomes, but the screen closes
                        // only on success.
                        MToast.show(result.getMessage());

                        if (result.isSuccess()) {
                            finish();
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Hides the progress left showing by upLoad and by the showProgress just
                        // above.
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        MToast.show("发表失败");
                    }
                });
    }
}
