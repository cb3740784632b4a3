/*
 * Connects the logged-in user to the RongCloud IM service and reports the outcome through an
 * optional callback. connect() reads the stored login token and does nothing when it is empty. The
 * private overload then connects only when running in the app's main process, that is, when the
 * current process name equals the package name. Each outcome (bad token, success, error) is logged
 * and forwarded to the callback given to setCallback. setCallback must be called before connect
 * for the result to be seen.
 */
package com.example.administrator.mfxd.helper;

import android.text.TextUtils;
import android.util.Log;

import com.example.administrator.mfxd.App;
import com.example.administrator.mfxd.tools.GlobalDatas;
import com.example.administrator.mfxd.tools.Tools;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 融云服务
 */
public class RongHelper {

    /**
     * May be null; results are then only logged.
     */
    private ICallback callback;

    /**
     * 使用当前登录用户的 Token 连接服务器，Token 为空时不连接。
     */
    public void connect() {
        String token = GlobalDatas.getLoginedUserToken();
        if (!TextUtils.isEmpty(token)) {
            connect(token);
        }
    }

    /**
     * 建立与服务器的连接，只在主进程里执行。
     *
     * @param token 用户身份令牌（Token）。
     */

    private void connect(String token) {

        // In any other process no connection is attempted, and the callback is never called.
        if (App.c.getApplicationInfo().packageName.equals(Tools.getCurProcessName(App.c.getApplicationContext()))) {

            RongIM.connect(token, new RongIMClient.ConnectCallback() {

                /**
                 * Token 错误。
                 */
                @Override
                public void onTokenIncorrect() {
                    Log.d("LoginActivity", "--onTokenIncorrect");
                    if (callback != null) {
                        // An incorrect token and a connection error both reach the callback as the
                        // same onError, so the caller cannot tell them apart.
                        callback.onError();
                    }
                }

                /**
                 * 成功。
                 *
                 * @param userid 当前 token 对应的用户 id。
                 */
                @Override
                public void onSuccess(String userid) {
                    Log.d("LoginActivity", "--onSuccess" + userid);
                    if (callback != null) {
                        // Passes on the user id that the server matched to this token.
                        callback.onSuccess(userid);
                    }
                }

                /**
                 * 连接失败。
                 */
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("LoginActivity", "--onError" + errorCode);
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
        }
    }

    public void setCallback(ICallback callback) {
        this.callback = callback;
    }

    public interface ICallback {
        void onSuccess(String userId);

        void onError();
    }
}
