package com.weldatra.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.weldatra.sdk.TestBackend;
import com.weldatra.sdk.entity.AccountLogin;
import com.weldatra.sdk.entity.Code;
import com.weldatra.sdk.entity.UserInfo;
import com.weldatra.sdk.utils.RequestUtils;
import com.wellevan.sdk.util.GsonHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetConTest {

    static {
        // Points KyzhSpDatas.BASEURL at the stand-in before KyzhHttpUrl is first used.
        TestBackend.BACKEND.baseUrl();
    }

    @Test
    public void encryptedLoginThenUserInfoAnswerTheUid() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_name", "test001");
        params.put("passwd", "123456");
        params.put("time", RequestUtils.getTime());
        params.put("sign", RequestUtils.getHttpSing("test001", "123456"));
        Code<String> login = answer(NetCon.HttpQuery().stringResult(KyzhHttpUrl.login,
                RequestUtils.aesEcb(GsonHelper.object2JsonStr(params))));
        assertEquals(1, login.code);
        AccountLogin account = GsonHelper.convertEntity(RequestUtils.aesEcbDecode(login.data), AccountLogin.class);
        assertEquals("10001", account.login_uid);
        assertEquals(1, account.idcard_verify);

        Code<String> info = answer(NetCon.HttpQuery().getUserInfo(KyzhHttpUrl.userInfo, account.token, "1"));
        assertEquals(1, info.code);
        UserInfo user = GsonHelper.convertEntity(RequestUtils.aesEcbDecode(info.data), UserInfo.class);
        assertEquals("10001", user.uid);
        assertEquals("test001", user.username);
    }

    @Test
    public void unknownTokenIsToldToLogIn() {
        Code<String> info = answer(NetCon.HttpQuery().getUserInfo(KyzhHttpUrl.userInfo, "tk_unknown", "1"));
        assertEquals(0, info.code);
        assertEquals("请先登录", info.message);
    }

    /** The body, as the callers get it: on the main thread. */
    private static <T> T answer(Call<T> call) {
        AtomicReference<T> body = new AtomicReference<T>();
        AtomicReference<Boolean> onMain = new AtomicReference<Boolean>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                onMain.set(Looper.myLooper() == Looper.getMainLooper());
                body.set(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        TestBackend.await(() -> body.get() != null);
        assertTrue("answered off the main thread", onMain.get());
        return body.get();
    }
}
