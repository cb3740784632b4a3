/*
 * Collects and submits a guide's certification details. On start, load() fetches the logged-in
 * user's existing guide record and show() copies it into the rows. The user then changes text rows
 * through EditActivity, the service area through ChooseCityActivity, and language and document
 * type through two option pickers. next() checks that every field is filled, calls
 * HttpRequests.save_guide_info, and then opens SczpActivity, passing the loaded Guide as JSON. The
 * int type, read from extra key_a, decides whether the jzlxs row holds a job or a travel agency,
 * and it sets the procard_type that is sent.
 */
package com.example.administrator.mfxd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.OptionsPickerView;
import com.example.administrator.mfxd.R;
import com.example.administrator.mfxd.model.Guide;
import com.example.administrator.mfxd.net.HttpRequests;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MToast;
import com.example.administrator.mfxd.view.ItemA;
import com.example.yyzlib.net.callback.HttpCommonCallback;
import com.example.yyzlib.net.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_zlrz)
public class ZlrzActivity extends BaseActivity {

    @ViewInject(R.id.zsxm)
    private ItemA zsxm;
    @ViewInject(R.id.dzyx)
    private ItemA dzyx;
    @ViewInject(R.id.wxh)
    private ItemA wxh;
    @ViewInject(R.id.dhhm)
    private ItemA dhhm;
    @ViewInject(R.id.zfbzh)
    private ItemA zfbzh;
    @ViewInject(R.id.yyjn)
    private ItemA yyjn;
    @ViewInject(R.id.jzlxs)
    private ItemA jzlxs;
    @ViewInject(R.id.xzzj)
    private ItemA xzzj;
    @ViewInject(R.id.sfzhm)
    private ItemA sfzhm;
    @ViewInject(R.id.fwqy)
    private ItemA fwqy;

    /**
     * The pickers are built in initView, but their option lists are attached later in initData.
     * Selection listeners read the lists by index, so the lists must exist before a picker is
     * shown.
     */
    private OptionsPickerView yyjnPicker;
    private OptionsPickerView xzzjPicker;

    /**
     * List order matters: the index chosen in a picker is used directly to look up the text.
     */
    private List<String> yyjnList;
    private List<String> xzzjList;

    /**
     * These are compared against extra key_a. If the extra is missing, type stays -1: the jzlxs
     * label keeps its layout text, and next() leaves both job and travel_agency empty, so
     * validation fails.
     */
    public static final int TYPE_ZYDY = 0;
    public static final int TYPE_YYDY = 1;
    private int type = -1;

    /**
     * Each code tells onActivityResult which row to update, so the values must be distinct.
     */
    private final int REQUEST_CODE_EDIT_ZSXM = 0;
    private final int REQUEST_CODE_EDIT_DZYX = 1;
    private final int REQUEST_CODE_EDIT_WXH = 2;
    private final int REQUEST_CODE_EDIT_DHHM = 3;
    private final int REQUEST_CODE_EDIT_ZFBZH = 4;
    private final int REQUEST_CODE_EDIT_JZLXS = 5;
    private final int REQUEST_CODE_EDIT_SFZHM = 6;
    private final int REQUEST_CODE_FWQY = 7;

    /**
     * load() sets this on a successful response and next() forwards it to SczpActivity. It stays
     * null if loading fails or returns no guide.
     */
    private Guide guideForShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);

        setTitle("资料认证");

        initView();
        initData();
    }

    private void initView() {
        yyjnPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Only the first column index, options1, is used, since a single list was given to
                // setPicker.
                String yyjn = yyjnList.get(options1);
                ZlrzActivity.this.yyjn.setRightText(yyjn);
            }
        }).build();

        xzzjPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener(){

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String xzzj = xzzjList.get(options1);
                ZlrzActivity.this.xzzj.setRightText(xzzj);
            }
        }).build();
    }

    private void initData() {
        // type is read before the label, picker and load steps because each of them branches on
        // it.
        type = getIntent().getIntExtra("key_a" ,-1);
        if (type == TYPE_YYDY) {
            jzlxs.setLeftText("填写职业");
        } else if (type == TYPE_ZYDY) {
            jzlxs.setLeftText("填写就职旅行社");
        }

        yyjnList = new ArrayList<>();
        yyjnList.add("普通话");
        yyjnList.add("粤语");
        yyjnList.add("英语");
        yyjnList.add("日语");
        yyjnList.add("韩语");
        yyjnList.add("泰语");
        yyjnList.add("法语");
        yyjnList.add("西班牙语");
        yyjnList.add("意大利语");
        yyjnList.add("葡萄牙语");

        xzzjList = new ArrayList<>();
        xzzjList.add("护照");
        xzzjList.add("身份证");

        // This runs after initView has built the pickers and after both lists are filled.
        yyjnPicker.setPicker(yyjnList);
        xzzjPicker.setPicker(xzzjList);

        // load() comes last so that show() sees the type set above when choosing between job and
        // travel agency.
        load();
    }

    @Event(type = View.OnClickListener.class, value = R.id.zsxm)
    private void zsxm(View view) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑真实姓名");
        intent.putExtra("key_result", zsxm.getRightText());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_EDIT_ZSXM);
    }

    @Event(type = View.OnClickListener.class, value = R.id.dzyx)
    private void dzyx(View view) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑邮箱");
        intent.putExtra("key_result", dzyx.getRightText());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_EDIT_DZYX);
    }

    @Event(type = View.OnClickListener.class, value = R.id.wxh)
    private void wxh(View view) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑微信号");
        intent.putExtra("key_result", wxh.getRightText());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_EDIT_WXH);
    }

    @Event(type = View.OnClickListener.class, value = R.id.dhhm)
    private void dhhm(View view) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑电话号码");
        intent.putExtra("key_result", dhhm.getRightText());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_EDIT_DHHM);
    }

    @Event(type = View.OnClickListener.class, value = R.id.zfbzh)
    private void zfbzh(View view) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑支付宝账号");
        intent.putExtra("key_result", zfbzh.getRightText());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_EDIT_ZFBZH);
    }

    @Event(type = View.OnClickListener.class, value = R.id.yyjn)
    private void yyjn(View view) {
        yyjnPicker.show();
    }

    @Event(type = View.OnClickListener.class, value = R.id.jzlxs)
    private void jzlxs(View view) {
        Intent intent = new Intent();
        // With type -1, neither title is added and the editor gets no key_title extra.
        if (type == TYPE_YYDY) {
            intent.putExtra("key_title", "编辑职业");
        } else if (type == TYPE_ZYDY) {
            intent.putExtra("key_title", "编辑就职旅行社");
        }
        intent.putExtra("key_result", jzlxs.getRightText());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_EDIT_JZLXS);
    }

    @Event(type = View.OnClickListener.class, value = R.id.xzzj)
    private void xzzj(View view) {
        xzzjPicker.show();
    }

    @Event(type = View.OnClickListener.class, value = R.id.sfzhm)
    private void sfzhm(View view) {
        Intent intent = new Intent();
        intent.putExtra("key_title", "编辑身份证号码");
        intent.putExtra("key_result", sfzhm.getRightText());
        toActivityForResult(EditActivity.class, intent, REQUEST_CODE_EDIT_SFZHM);
    }

    @Event(type = View.OnClickListener.class, value = R.id.fwqy)
    private void fwqy(View view) {
        // The row text returned by ChooseCityActivity is later sent as country_ids, unchanged.
        toActivityForResult(ChooseCityActivity.class, REQUEST_CODE_FWQY);
    }

    @Event(type = View.OnClickListener.class, value = R.id.next)
    private void next(View view) {
        // procard_type is 2 for TYPE_YYDY and 1 for TYPE_ZYDY. The jzlxs text goes into job or
        // travel_agency accordingly, and the other one stays empty.
        String travel_agency = "";
        String job = "";
        int procard_type = 0;
        if (type == TYPE_YYDY) {
            procard_type = 2;
            job = jzlxs.getRightText();
        } else if (type == TYPE_ZYDY) {
            procard_type = 1;
            travel_agency = jzlxs.getRightText();
        }
        String real_name = zsxm.getRightText();
        String email = dzyx.getRightText();
        String wechat = wxh.getRightText();
        String mobile = dhhm.getRightText();
        String alipay_ac = zfbzh.getRightText();
        String language = yyjn.getRightText();
        String idcard_no = sfzhm.getRightText();
        String country_ids = fwqy.getRightText();

        int idcard_type = 0;
        // Only the exact text "护照" gives 2. Any other text, including an empty row, gives 1. For
        // example, a blank xzzj row is submitted as idcard_type 1.
        String xzzjResult = xzzj.getRightText();
        if ("护照".equals(xzzjResult)) {
            idcard_type = 2;
        } else {
            idcard_type = 1;
        }

        // Every text field must be non-empty. Job and travel agency pass if at least one of them
        // is set, and type fills at most one of them.
        if (!TextUtils.isEmpty(real_name)
                && !TextUtils.isEmpty(real_name)
                && !TextUtils.isEmpty(email)
                && !TextUtils.isEmpty(wechat)
                && !TextUtils.isEmpty(mobile)
                && !TextUtils.isEmpty(alipay_ac)
                && !TextUtils.isEmpty(language)
                && (!TextUtils.isEmpty(job) || !TextUtils.isEmpty(travel_agency))
                && !TextUtils.isEmpty(idcard_no)
                && !TextUtils.isEmpty(country_ids)) {
            if (idcard_type == 0) {
                MToast.show("请选择证件");
            } else {
                HttpRequests.save_guide_info(procard_type, real_name, email, wechat, mobile, alipay_ac, language, job, travel_agency, idcard_type, idcard_no, country_ids, new HttpCommonCallback() {
                    @Override
                    public void onSuccess(HttpResponse result) {
                        MToast.show(result.getMessage());
                        // On success, SczpActivity opens with the loaded guide as JSON under
                        // key_a, if one was loaded, and this screen finishes. The server's message
                        // is shown in both outcomes.
                        if (result.isSuccess()) {
                            Intent intent = new Intent();
                            if (guideForShow != null) {
                                intent.putExtra("key_a", JSON.toJSONString(guideForShow));
                            }
                            toActivity(SczpActivity.class, intent);
                            finish();
                        }
                    }
                });
            }
        } else {
            MToast.show("请将信息填写完整");
        }
    }

    /**
     * Copies the server record into the rows. The jzlxs row takes either the job or the travel
     * agency depending on type. idcard_type 2 displays as "护照", and any other value displays as
     * "身份证".
     */
    private void show(Guide guide) {
        String jzlxsResult = jzlxs.getRightText();
        zsxm.setRightText(guide.getReal_name());
        dzyx.setRightText(guide.getEmail());
        wxh.setRightText(guide.getWechat());
        dhhm.setRightText(guide.getMobile());
        zfbzh.setRightText(guide.getAlipay_ac());
        yyjn.setRightText(guide.getLanguage());
        if (type == TYPE_YYDY) {
            jzlxs.setRightText(guide.getJob());
        } else if (type == TYPE_ZYDY) {
            jzlxs.setRightText(guide.getTravel_agency());
        }
        if (guide.getIdcard_type() == 2) {
            xzzj.setRightText("护照");
        } else {
            xzzj.setRightText("身份证");
        }
        sfzhm.setRightText(guide.getIdcard_no());
        fwqy.setRightText(guide.getCountry_ids());
    }

    /**
     * The progress indicator shown here is hidden in both onSuccess and onError. The guide JSON
     * from the response is parsed with fastjson into a Guide and shown only when that parse yields
     * an object.
     */
    private void load() {
        showProgress();
        HttpRequests.get_guideinfos(GlobalDatas.getLoginedUserId(), new HttpCommonCallback() {
            @Override
            public void onSuccess(HttpResponse result) {
                hideProgress();
                if (result.isSuccess()) {
                    guideForShow = JSON.parseObject(result.getGuide(), Guide.class);
                    if (guideForShow != null) {
                        show(guideForShow);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                hideProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The extra is read once because every case, including the city chooser's, returns its
            // value under key_result.
            String result = data.getStringExtra("key_result");
            switch (requestCode) {
                case REQUEST_CODE_EDIT_ZSXM:
                    zsxm.setRightText(result);
                    break;
                case REQUEST_CODE_EDIT_DZYX:
                    dzyx.setRightText(result);
                    break;
                case REQUEST_CODE_EDIT_WXH:
                    wxh.setRightText(result);
                    break;
                case REQUEST_CODE_EDIT_DHHM:
                    dhhm.setRightText(result);
                    break;
                case REQUEST_CODE_EDIT_ZFBZH:
                    zfbzh.setRightText(result);
                    break;
                case REQUEST_CODE_EDIT_JZLXS:
                    jzlxs.setRightText(result);
                    break;
                case REQUEST_CODE_EDIT_SFZHM:
                    sfzhm.setRightText(result);
                    break;
                case REQUEST_CODE_FWQY:
                    // The service-area row keeps the city chooser's string exactly as returned.
                    fwqy.setRightText(result);
                    break;
                default:
                    break;
            }
        }
    }
}
