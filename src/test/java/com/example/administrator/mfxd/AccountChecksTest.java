/*
 * Feeds the register, login, forgotten-password, profile-edit and certification screens with bad
 * or missing input and checks each refusal. A check looks at the toast text, at whether the screen
 * stays open, and at whether the server's stored rows stay unchanged. Account helpers come from
 * AccountTest and picture picking from DiscoverTest. Server, tap, type and wait helpers come from
 * AppTestBase.
 */
package com.example.administrator.mfxd;

import static com.example.administrator.mfxd.AccountTest.*;
import static com.example.administrator.mfxd.DiscoverTest.pick;
import static com.example.administrator.mfxd.DiscoverTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;

import com.example.administrator.mfxd.activity.EditActivity;
import com.example.administrator.mfxd.activity.LoginActivity;
import com.example.administrator.mfxd.activity.MainActivity;
import com.example.administrator.mfxd.activity.SczpActivity;
import com.example.administrator.mfxd.activity.ZlrzActivity;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.MD5Util;

import org.junit.Test;

import java.io.IOException;

/** The checks and refusals the account jobs rest on. */
public class AccountChecksTest extends AppTestBase {

    @Test // J02
    public void registerChecksAndTakenAccount() {
        String phone = phone();
        // Registering the number first makes it taken, so the form can pass every local check and
        // still get the server's 该账号已注册 answer.
        register(phone);
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.register);
        Activity reg = next(login);
        // A five-digit account is refused by the screen itself, so toast() is read at once instead
        // of waiting for the server.
        type(reg, R.id.account_et, "13800");
        tap(reg, R.id.get_yzm);
        assertEquals("请填写正确的账号", toast());

        type(reg, R.id.account_et, phone);
        tap(reg, R.id.get_yzm);
        String code = code(phone);
        // Appending a digit makes the code wrong, with the right one known from the server's
        // store.
        type(reg, R.id.yzm_et, code + "1");
        tap(reg, R.id.sure);
        assertEquals("验证码不正确", toast());
        // With the right code but no password the next check fires. Code, empty password and
        // mismatch are met in that order.
        type(reg, R.id.yzm_et, code);
        tap(reg, R.id.sure);
        assertEquals("请填写密码", toast());
        type(reg, R.id.password1_et, "123456");
        type(reg, R.id.password2_et, "123457");
        tap(reg, R.id.sure);
        assertEquals("两次密码填写不一致", toast());
        type(reg, R.id.password2_et, "123456");
        tap(reg, R.id.sure);
        waitToast("该账号已注册");
        assertFalse(reg.isFinishing());
        // Exactly one users row for this mobile, so the refused attempt added no duplicate.
        assertEquals(1, server.store.count("users", u -> phone.equals(u.getString("mobile"))));
    }

    @Test // J02, J04: the server checks the code it sent; none was sent here, and the screens' own yzm is 0
    public void codeThatWasNeverSentIsRefused() {
        String phone = phone();
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.register);
        // Code "0" with no code ever requested for this number must be refused, and no row is
        // created.
        send(next(login), phone, "0", "123456");
        waitToast("验证码不正确");
        assertEquals(0, server.store.count("users", u -> phone.equals(u.getString("mobile"))));

        // A registered account is logged out so the forgotten-password form runs as it would for a
        // user who is not logged in.
        String taken = newUser();
        GlobalDatas.clearLoginedUser();
        tap(login, R.id.wjmm);
        send(next(login), taken, "0", "654321");
        waitToast("验证码不正确");
        // The password is still the MD5 of 123456 that newUser set, so the bad-code reset changed
        // nothing.
        assertEquals(MD5Util.encrypt("123456"), row(taken).getString("password"));
    }

    /** Fills the register or forgotten-password form (same ids) and sends it. */
    static void send(Activity form, String account, String code, String password) {
        type(form, R.id.account_et, account);
        type(form, R.id.yzm_et, code);
        type(form, R.id.password1_et, password);
        // Both password boxes get the same text, so the mismatch check passes and the request
        // reaches the server.
        type(form, R.id.password2_et, password);
        tap(form, R.id.sure);
    }

    @Test // J03, J04
    public void loginAndPasswordRefusals() {
        String phone = phone();
        LoginActivity login = start(LoginActivity.class);
        tap(login, R.id.login);
        // An empty form is refused on the screen, so the toast is read directly.
        assertEquals("请填写正确的账户与密码", toast());
        String taken = newUser();
        GlobalDatas.clearLoginedUser();
        type(login, R.id.account_et, taken);
        // 654321 differs from the 123456 that newUser registered, so the server answers with a
        // wrong-password refusal.
        type(login, R.id.password_et, "654321");
        tap(login, R.id.login);
        waitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(GlobalDatas.isLogin());

        // forgotten password of an account nobody registered
        tap(login, R.id.wjmm);
        Activity w = next(login);
        type(w, R.id.account_et, phone);
        tap(w, R.id.get_yzm);
        // The number was never registered, yet a code was sent to it; the refusal comes only at
        // submit.
        type(w, R.id.yzm_et, code(phone));
        type(w, R.id.password1_et, "654321");
        type(w, R.id.password2_et, "654321");
        tap(w, R.id.sure);
        waitToast("该账号未注册");
        assertFalse(w.isFinishing());
    }

    @Test // J06, J09
    public void profileAndCertificationChecks() throws IOException {
        MainActivity main = mainOnWd().get();
        tap(wd(main, R.id.zlrz));
        // No one is logged in yet, so tapping the certification row only toasts.
        assertEquals("请先登录", toast());

        String phone = newUser();
        // EditActivity is opened directly with just a title; saving its empty box is refused and
        // the screen stays open.
        Activity edit = start(EditActivity.class, new Intent().putExtra("key_title", "编辑昵称"));
        tap(edit, R.id.save);
        assertEquals("不能保存空值哦!", toast());
        assertFalse(edit.isFinishing());

        Activity z = start(ZlrzActivity.class, new Intent().putExtra("key_a", ZlrzActivity.TYPE_YYDY));
        // Only the real name is filled in, so next is refused and guide_info on the server stays
        // 0.
        AccountTest.edit(z, R.id.zsxm, "王小明");
        tap(z, R.id.next);
        assertEquals("请将信息填写完整", toast());
        assertEquals(0, row(phone).getIntValue("guide_info"));

        SczpActivity sczp = start(SczpActivity.class);
        tap(sczp, R.id.submit);
        assertEquals("请先选择完照片", toast());
        int[] slots = {R.id.zjzzm_layout, R.id.zjzbm_layout, R.id.scqtzjz_layout};
        // All three photo slots get a picture, so the check reached next is the one for the
        // missing card type.
        for (int i = 0; i < 3; i++) {
            String pic = picture("check" + i + ".png");
            tap(sczp, slots[i]);
            pick(sczp, pic);
        }
        tap(sczp, R.id.submit);
        assertEquals("请先选择证件照种类", toast());
        tap(sczp, R.id.zjzzl);
        option(0);
        // With a type chosen, the submit reaches the network; with the server down it fails and
        // guide_pics stays 0.
        tapWithoutServer(sczp, R.id.submit, "提交失败");
        assertEquals(0, row(phone).getIntValue("guide_pics"));
    }
}
