/*
 * Shows another user's profile page. The id in extra key_a picks the user, and extra key_b picks
 * what to load: guide details for values 1 or 3, otherwise the plainer tourist profile. The loaded
 * record is kept in guide and drawn by showInfo. The report and chat buttons read that record, so
 * they do nothing until a load has succeeded. Report, chat and follow run through cLogin, while
 * the posts and review buttons open their screens directly with the same id. If key_a equals the
 * logged-in user's id, the activity opens GrxxActivity instead and closes itself.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.model.Guide;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.view.ItemA;
import com.example.administrator.mfxd.view.MyTagView;
import com.example.yyzlib.img.Img;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_grzy_bak)
public class GrzyBakActivity extends BaseActivity {

    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.dysf)
    private ItemA dysf;
    @ViewInject(R.id.ptrz)
    private ItemA ptrz;
    @ViewInject(R.id.dyxz)
    private ItemA dyxz;
    @ViewInject(R.id.tx_iv)
    private ImageView tx_iv;
    @ViewInject(R.id.tags)
    private MyTagView tags;
    @ViewInject(R.id.xb_icon)
    private ImageView xb_icon;
    @ViewInject(R.id.grjs)
    private ItemA grjs;
    @ViewInject(R.id.xjcs)
    private ItemA xjcs;
    @ViewInject(R.id.yyjn)
    private ItemA yyjn;
    @ViewInject(R.id.nl)
    private ItemA nl;
    @ViewInject(R.id.gxqm)
    private ItemA gxqm;
    @ViewInject(R.id.zsxm)
    private ItemA zsxm;
    @ViewInject(R.id.pj)
    private ItemA pj;
    @ViewInject(R.id.grdt)
    private ItemA grdt;
    @ViewInject(R.id.grjs_tv)
    private TextView grjs_tv;
    @ViewInject(R.id.gxqm_tv)
    private TextView gxqm_tv;

    @ViewInject(R.id.gz)
    private TextView gz;
    @ViewInject(R.id.lt)
    private TextView lt;


    /**
     * User id of the profile being viewed, or -1 when key_a is missing; the same value is passed
     * on as key_a to every screen opened from here.
     */
    private int id = -1;
    /**
     * Defaults to -1 when the intent lacks key_b, which initData treats like any value other than
     * 1 or 3, so the tourist profile is loaded.
     */
    private int identity_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("个人主页");
        id = getIntent().getIntExtra("key_a", -1);

        if (id==GlobalDatas.getLoginedUserId()) {
            //查看的是自己时直接跳转
            toActivity(GrxxActivity.class);
            // Finishing right after starting GrxxActivity keeps this empty page out of the back
            // stack.
            GrzyBakActivity.this.finish();
        } else {
            initView();
            initData();
        }
    }


    private void initView() {
    }

    private void initData() {
        identity_id = getIntent().getIntExtra("key_b", -1);
        if (identity_id == 1 || identity_id == 3) {
            load(id);
        } else {
            loadTouristinfo(id);
        }
    }


    @Event(value = {R.id.jb}, type = View.OnClickListener.class)
    private void jb(View v) {
        // The action is handed to cLogin as a Runnable. The report screen receives the viewed id
        // as key_a and the nickname as key_b, which JbActivity reads back as the reported id and
        // name.
        this.cLogin(new Runnable() {
            @Override
            public void run() {
                if (guide != null){
                    Intent intent = new Intent();
                    intent.putExtra("key_a",id);
                    intent.putExtra("key_b",guide.getNickname());
                    toActivity(JbActivity.class,intent);
                }
            }
        });
    }

    @Event(value = {R.id.grdt}, type = View.OnClickListener.class)
    private void grdt(View v) {
        Intent intent = new Intent();
        intent.putExtra("key_a",id);
        toActivity(DtglActivity.class,intent);
    }

    @Event(value = {R.id.pj}, type = View.OnClickListener.class)
    private void pj(View v) {
        Intent intent = new Intent();
        intent.putExtra("key_a",id);
        intent.putExtra("key_b",identity_id);
        // Besides the id, the review screen also receives identity_id as key_b.
        toActivity(DdpjActivity.class,intent);
    }


    @Event(value = {R.id.lt}, type = View.OnClickListener.class)
    private void lt(View v) {
        this.cLogin(new Runnable() {
            @Override
            public void run() {
                // Opens a private chat whose target is the viewed user's id as a string, titled
                // with the loaded nickname; nothing happens if there is no instance or the profile
                // has not loaded.
                if (RongIM.getInstance() != null) {
                    if (guide == null) {
                        return;
                    }

                    RongIM.getInstance().startConversation(GrzyBakActivity.this, Conversation.ConversationType.PRIVATE, String.valueOf(id), guide.getNickname());

                }
            }
        });
    }


    @Event(value = {R.id.gz}, type = View.OnClickListener.class)
    private void gz(View v) {
        this.cLogin(new Runnable() {
            @Override
            public void run() {
                to_attention(id);
            }
        });
    }


    /**
     * Profile from the last successful load, null until a network callback fills it, which is why
     * jb and lt check it before use; tourist profiles are parsed into this same type.
     */
    private Guide guide;


    /**
     * isYdy is true only when called from load, and only then are the guide rows filled and made
     * visible; the tourist path leaves those rows as the layout declares them.
     */
    private void showInfo(Guide guide,boolean isYdy){
        if (isYdy) {
            String xz ="";
            // Both labels come from procard_type: 1 gives 专业导游 and 已审核, 0 gives 业余导游 and 未审核, and
            // any other value, such as 2, gives 业余导游 and 已审核.
            if (guide.getProcard_type()==1) {
                xz = "专业导游";
            }else{
                xz = "业余导游";
            }
            String rz ="";
            if (guide.getProcard_type()==0) {
                rz = "未审核";
            }else{
                rz = "已审核";
            }
            dyxz.setRightText(xz);
            ptrz.setRightText(rz);
            dysf.setRightText(guide.getTravel_agency());
            zsxm.setRightText(guide.getReal_name());
            dyxz.setVisibility(View.VISIBLE);
            ptrz.setVisibility(View.VISIBLE);
            dysf.setVisibility(View.VISIBLE);
            zsxm.setVisibility(View.VISIBLE);
            pj.setVisibility(View.VISIBLE);
        }

        name_tv.setText(guide.getNickname());

        // An empty or null description hides the text view instead of leaving a blank line.
        if (TextUtils.isEmpty(guide.getUser_desc())) {
            grjs_tv.setVisibility(View.GONE);
        }else{
            grjs_tv.setText(guide.getUser_desc());
            grjs_tv.setVisibility(View.VISIBLE);
        }

        xjcs.setRightText(guide.getLiving_city());
        yyjn.setRightText(guide.getLanguage());
        nl.setRightText(String.valueOf(guide.getAge()));

        gxqm_tv.setText(guide.getInternal_remark());

        Img.loadC(tx_iv,guide.getAvatar(),R.mipmap.icon_ag);

        if (guide.getSex()==1) {
            xb_icon.setImageResource(R.mipmap.icon_t);
        }else{
            xb_icon.setImageResource(R.mipmap.icon_u);
        }
        tags.setTags(gettags(guide.getService_ids()));

        // A relation of 1 (已关注) or 2 (已互相关注) disables the button so a second follow request cannot
        // be sent; any other value leaves it clickable.
        if (guide.getRelation()==1) {
            gz.setText("已关注");
            gz.setClickable(false);
        }else if (guide.getRelation()==2){
            gz.setText("已互相关注");
            gz.setClickable(false);
        }else{
            gz.setText("关注");
            gz.setClickable(true);
        }

    }

    private void load(int id){
        HttpRequests.get_guideinfos(id, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    // Guide data is read from result.getGuide(), while loadTouristinfo reads
                    // result.getUser(); on failure the server message is shown and guide keeps its
                    // previous value.
                    guide = JSON.parseObject(result.getGuide(),Guide.class);
                    showInfo(guide,true);
                }else{
                    MToast.show(result.getMessage());
                }
            }
        });
    }

    private void loadTouristinfo(int id){
        HttpRequests.get_touristinfos(id, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                if (result.isSuccess()) {
                    guide = JSON.parseObject(result.getUser(),Guide.class);
                    showInfo(guide,false);
                }else{
                    MToast.show(result.getMessage());
                }
            }
        });
    }

    /**
     * The server message is shown whatever the outcome; on success only the button is switched to
     * the followed state, without reloading the profile.
     */
    private void to_attention(int id){
        HttpRequests.toattention(id, new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                MToast.show(result.getMessage());
                if (result.isSuccess()) {
                    gz.setText("已关注");
                    gz.setClickable(false);
                }
            }
        });
    }



    /**
     * Splits the comma-separated service ids into tag strings, and null or empty input yields an
     * empty list. String.split drops trailing empty pieces but keeps inner ones, so "a,,b," gives
     * [a, "", b].
     */
    public ArrayList<String> gettags(String str){
        ArrayList<String> tags = new ArrayList<>();
        if (TextUtils.isEmpty(str)) {
            return tags;
        }
        String[] ss = str.split(",");
        for(int i = 0;i < ss.length;i++) {
            tags.add(ss[i]);
        }
        return tags;
    }
}
