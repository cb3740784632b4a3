/*
 * Shows and edits the logged-in user's profile, which comes from GlobalDatas as a Realm object
 * watched by a change listener that refreshes every row. Each row either opens EditActivity or
 * ChooseCityActivity for a result, or shows a local picker for sex or birthday. The local pickers
 * feed their choice into onActivityResult themselves, with the matching request code and
 * RESULT_OK. onActivityResult sends the one edited field to update_user_info, and on success
 * writes it into the Realm user inside a transaction. That write fires the listener and redraws
 * the screen. The avatar takes a longer chain: pick one image, compress it, upload it, save its
 * URL in the profile and then write the URL into Realm. onDestroy removes the listener.
 */
package com.example.administrator.mfxd.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.pickerview.TimePickerView;
import com.example.administrator.mfxd.App;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.model.User;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.tools.TimeTools;
import com.example.administrator.mfxd.tools.ZoomLocalImg;
import com.example.administrator.mfxd.view.ItemA;
import com.example.administrator.mfxd.view.PwChooseSex;
import com.example.yyzlib.img.Img;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;
import com.yongchun.library.view.ImageSelectorActivity;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_grxx)
public class GrxxActivity extends BaseActivity {
    @ViewInject(R.id.tx_iv)
    private ImageView tx_iv;
    @ViewInject(R.id.yx)
    private ItemA yx;
    @ViewInject(R.id.dhhm)
    private ItemA dhhm;
    @ViewInject(R.id.nc)
    private ItemA nc;
    @ViewInject(R.id.sr)
    private ItemA sr;
    @ViewInject(R.id.xb)
    private ItemA xb;
    @ViewInject(R.id.gj)
    private ItemA gj;
    @ViewInject(R.id.gxqm)
    private ItemA gxqm;
    @ViewInject(R.id.grjj)
    private ItemA grjj;

    /**
     * Set once in initData and shared by every click handler and callback. Rows are updated only
     * from this object, after a successful write to it.
     */
    private User user;
    /**
     * Kept in a field so that onDestroy can remove this same instance.
     */
    private RealmChangeListener<RealmModel> userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
        setTitle("个人信息");
        initView();
        initData();
    }

    private void initView() {
        pwChooseSex = new PwChooseSex(this);
        pwChooseSex.setOnItemClickListener(new PwChooseSex.IOnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The popup position becomes the sex code as a string, matching setUserData, where
                // "1" shows as 男 and any other value shows as 女.
                String positionStr = String.valueOf(position);

                // Picking the sex already stored sends no request.
                if (!positionStr.equals(user.getSex())) {
                    Intent intent = new Intent();
                    intent.putExtra("key_result", positionStr);
                    // Calls onActivityResult directly, so this choice goes through the same
                    // request-and-save path as results returned by other screens.
                    onActivityResult(REQUEST_CODE_EDIT_XB, Activity.RESULT_OK, intent);
                }

            }
        });

        // 时间选择器


        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Intent intent = new Intent();
                // The chosen date is turned into text with the yyyy-MM-dd pattern before it goes
                // through the birthday path.
                intent.putExtra("key_result", TimeTools.formatTimestamp(date.getTime(), "yyyy-MM-dd"));
                onActivityResult(REQUEST_CODE_EDIT_SR, Activity.RESULT_OK, intent);
            }
        }).setSubCalSize(16)
                .setSubmitColor(getResources().getColor(R.color.c_a))//确定按钮文字颜色
                .setCancelColor(getResources().getColor(R.color.c_a))//取消按钮文字颜色
                .setTitleBgColor(0xFFEEEEEE)//标题背景颜色
                .setContentSize(20)
                .setTextColorCenter(Color.parseColor("#313131"))
                .setTextColorOut(Color.parseColor("#a2a6a6"))
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setLabel("", "", "", "", "", "")
                .build();

        Calendar calendar = Calendar.getInstance();
        // The picker opens at the current date, not at the stored birthday.
        pvTime.setDate(calendar);

    }

    private void initData() {
        user = GlobalDatas.getLoginedUser();

        // Any change to the Realm user calls setUserData, so rows refresh after each transaction
        // in onActivityResult commits.
        user.addChangeListener(userListener = new RealmChangeListener<RealmModel>() {
            @Override
            public void onChange(RealmModel realmModel) {
                setUserData();
            }
        });

        setUserData();
    }

    private void setUserData() {
        // A null user leaves every row and the avatar as they are.
        if (user != null) {
            yx.setRightText(user.getEmail());
            dhhm.setRightText(user.getMobile());
            nc.setRightText(user.getNickname());


            sr.setRightText(user.getBirthday());
            if ("1".equals(user.getSex())) {
                xb.setRightText("男");
            } else {
                xb.setRightText("女");
            }

            gj.setRightText(user.getCountry());
            gxqm.setRightText(user.getInternal_remark());
            grjj.setRightText(user.getUser_desc());

            Img.loadC(tx_iv, user.getAvatar(), R.mipmap.icon_ag);
        }
    }

    @Event(type = View.OnClickListener.class, value = {R.id.tx})
    private void tx(View v) {
        // The picker allows a single image; onActivityResult uses only the first path it returns.
        ImageSelectorActivity.start(this, 1, ImageSelectorActivity.MODE_MULTIPLE, true, true, false);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.yx})
    private void yx(View v) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑邮箱");
        intent.putExtra("key_result", user.getEmail());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_EDIT_EMAIL);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.dhhm})
    private void dhhm(View v) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑电话号码");
        intent.putExtra("key_result", user.getMobile());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_EDIT_PHONE);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.nc})
    private void nc(View v) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑昵称");
        intent.putExtra("key_result", user.getNickname());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_EDIT_NC);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.sr})
    private void sr(View v) {
        pvTime.show();
    }

    @Event(type = View.OnClickListener.class, value = {R.id.xb})
    private void xb(View v) {
        pwChooseSex.show(this);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.gj})
    private void gj(View v) {
        Intent intent = new Intent();
        // The city screen is asked for country mode and returns its choice as key_result under
        // REQUEST_CODE_EDIT_GJ.
        intent.putExtra("choose_type", ChooseCityActivity.CHOOSE_TYPE.COUNTRY);
        toActivityForResult(ChooseCityActivity.class, intent, REQUEST_CODE_EDIT_GJ);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.gxqm})
    private void gxqm(View v) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑个性签名");
        intent.putExtra("key_result", user.getInternal_remark());
        // Signature and bio both pass the same taller edit height, taken from edit_grjj_h.
        intent.putExtra("key_h", getResources().getDimensionPixelSize(R.dimen.edit_grjj_h));
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_EDIT_GXQM);
    }

    @Event(type = View.OnClickListener.class, value = {R.id.grjj})
    private void grjj(View v) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑个人简介");
        intent.putExtra("key_result", user.getUser_desc());
        intent.putExtra("key_h", getResources().getDimensionPixelSize(R.dimen.edit_grjj_h));
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_EDIT_GRJJ);
    }

    /**
     * The image branch is tested after the switch, separately, so these codes need to stay
     * distinct from ImageSelectorActivity.REQUEST_IMAGE.
     */
    private final int REQUEST_CODE_EDIT_EMAIL = 0;
    private final int REQUEST_CODE_EDIT_PHONE = 1;
    private final int REQUEST_CODE_EDIT_NC = 2;
    private final int REQUEST_CODE_EDIT_SR = 3;
    private final int REQUEST_CODE_EDIT_XB = 4;
    private final int REQUEST_CODE_EDIT_GJ = 5;
    private final int REQUEST_CODE_EDIT_GXQM = 6;
    private final int REQUEST_CODE_EDIT_GRJJ = 7;
    private PwChooseSex pwChooseSex;
    private TimePickerView pvTime;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results skip everything below, so no request is sent and the progress
        // indicator is never shown.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Every field starts empty and the switch fills at most one, so each update request
            // carries a single edited value. Password, avatar, latitude and longitude are always
            // empty on the non-image path.
            String mobile = "";
            String email = "";
            String password = "";
            String avatar = "";
            String nickname = "";
            String sex = "";
            String birthday = "";
            String country = "";
            String internal_remark = "";
            String user_desc = "";
            String latitude = "";
            String longitude = "";

            switch (requestCode) {
                case REQUEST_CODE_EDIT_EMAIL:
                    email = data.getStringExtra("key_result");
                    break;
                case REQUEST_CODE_EDIT_PHONE:
                    mobile = data.getStringExtra("key_result");
                    break;
                case REQUEST_CODE_EDIT_NC:
                    nickname = data.getStringExtra("key_result");
                    break;
                case REQUEST_CODE_EDIT_SR:
                    birthday = data.getStringExtra("key_result");
                    break;
                case REQUEST_CODE_EDIT_XB:
                    sex = data.getStringExtra("key_result");
                    break;
                case REQUEST_CODE_EDIT_GJ:
                    country = data.getStringExtra("key_result");
                    break;
                case REQUEST_CODE_EDIT_GXQM:
                    internal_remark = data.getStringExtra("key_result");
                    break;
                case REQUEST_CODE_EDIT_GRJJ:
                    user_desc = data.getStringExtra("key_result");
                    break;
                default:
                    break;
            }

            // This runs for every RESULT_OK result, image or not; the request callbacks hide it.
            showProgress();

            if (requestCode == ImageSelectorActivity.REQUEST_IMAGE) {
                final ArrayList<String> datas = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT);
                // A null or empty selection sends no upload.
                if (datas != null && datas.size() >= 1) {
                    ZoomLocalImg zoomLocalImg = new ZoomLocalImg();
                    String path = zoomLocalImg.zoomLocalImgToSekormNorm(datas.get(0));

                    HttpRequests.upload_avatar(path, new HttpCommonCallback() {
                        @Override
                        public void onSuccess(HttpResponse result) {
                            String url = result.getUrl();
                            // The upload's URL goes in the fourth position, the avatar slot in
                            // update_user_info's argument order, and every other field is empty.
                            HttpRequests.update_user_info("", "", "", url, "", "", "", "", "", "", "", "", new HttpCommonCallback() {
                                @Override
                                public void onSuccess(HttpResponse result) {

                                    Realm realm = App.getRealm();
                                    // Realm requires the setter to run inside a transaction. The
                                    // commit triggers userListener, which reloads the avatar
                                    // image.
                                    realm.beginTransaction();
                                    user.setAvatar(url);
                                    realm.commitTransaction();

                                    MToast.show("上传成功!");

                                }

                                @Override
                                public void onFinished() {
                                    super.onFinished();
                                    hideProgress();
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    MToast.show("上传失败");
                                }
                            });
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // A failed upload hides progress here, because the inner request that
                            // would hide it in onFinished is never started.
                            hideProgress();
                            MToast.show("上传失败");
                        }
                    });
                }

            } else {
                // The anonymous callback can only capture effectively final locals. The switch
                // above reassigns the originals, so they are copied into these finals first.
                String finalUser_desc = user_desc;
                String finalInternal_remark = internal_remark;
                String finalCountry = country;
                String finalSex = sex;
                String finalBirthday = birthday;
                String finalNickname = nickname;
                String finalMobile = mobile;
                String finalEmail = email;
                HttpRequests.update_user_info(mobile, email, password, avatar, nickname, sex, birthday, country, internal_remark, user_desc, latitude, longitude, new HttpCommonCallback() {
                    @Override
                    public void onSuccess(HttpResponse result) {

                        Realm realm = App.getRealm();
                        realm.beginTransaction();
                        // The same requestCode picks which single Realm field to update, mirroring
                        // the switch that chose which value to send.
                        switch (requestCode) {
                            case REQUEST_CODE_EDIT_EMAIL:
                                user.setEmail(finalEmail);
                                break;
                            case REQUEST_CODE_EDIT_PHONE:
                                user.setMobile(finalMobile);
                                break;
                            case REQUEST_CODE_EDIT_NC:
                                user.setNickname(finalNickname);
                                break;
                            case REQUEST_CODE_EDIT_SR:
                                user.setBirthday(finalBirthday);
                                break;
                            case REQUEST_CODE_EDIT_XB:
                                user.setSex(finalSex);
                                break;
                            case REQUEST_CODE_EDIT_GJ:
                                user.setCountry(finalCountry);
                                break;
                            case REQUEST_CODE_EDIT_GXQM:
                                user.setInternal_remark(finalInternal_remark);
                                break;
                            case REQUEST_CODE_EDIT_GRJJ:
                                user.setUser_desc(finalUser_desc);
                                break;
                            default:
                                break;
                        }
                        realm.commitTransaction();

                        // The server message is shown after the local write. Because of the
                        // listener, the row already shows the new value by then.
                        MToast.show(result.getMessage());

                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Progress is hidden here for both success and error, so onError only
                        // needs to show its message.
                        hideProgress();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        MToast.show("修改失败");
                    }
                });

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops Realm from calling setUserData after this activity's views
        // are gone.
        user.removeChangeListener(userListener);
    }
}
