/*
 * Registers a fresh account and submits the real-name form with various names and ID numbers. A
 * valid pair must finish the screen, set KyzhSpDatas.IDCARD_VERIFY, mark the backend user verified
 * and send CERTIFY_SUCCESS to the game. Empty or short input is refused by local checks with a
 * toast, and a number the backend rejects leaves everything unverified.
 */
package com.weldatra.sdk.ui.usercenter;

import static com.weldatra.sdk.TestBackend.BACKEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.weldatra.sdk.TestBackend;
import com.weldatra.sdk.TestGame;
import com.weldatra.sdk.constant.KyzhSpDatas;
import com.weldatra.sdk.plugin.KWSDKResultCode;
import com.weldatra.sdk.plugin.R;
import com.weldatra.sdk.ui.usercenter.verify.KyzhVerifyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

    @Test
    public void aValidNameAndIdNumberVerifyTheAccountAndTellTheGame() throws Exception {
        TestGame game = TestGame.start(true);
        String name = game.register();
        KyzhVerifyActivity form = open(game);

        // Success is seen asynchronously, so the test waits for the form to finish before checking
        // the flag, the backend and the game's codes.
        submit(form, "张三", "110101199003077777");
        TestBackend.await(form::isFinishing);
        assertTrue(KyzhSpDatas.IDCARD_VERIFY);
        assertEquals("1", BACKEND.user(name).get("idcard_verify"));
        assertTrue(game.codes().contains(KWSDKResultCode.CERTIFY_SUCCESS));
    }

    @Test
    public void emptyOrShortInputAndARejectedRequestLeaveTheAccountUnverified() throws Exception {
        TestGame game = TestGame.start(true);
        String name = game.register();
        KyzhVerifyActivity form = open(game);

        // The local checks run in this order, each refused with a toast before any request: empty
        // name, empty number, then a 17-character number.
        submit(form, "", "110101199003077777");
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        submit(form, "张三", "");
        assertEquals("身份证号不能为空", ShadowToast.getTextOfLatestToast());
        submit(form, "张三", "11010119900307777");
        assertEquals("身份证号格式不对", ShadowToast.getTextOfLatestToast());

        // The stand-in refuses any number that is not 18 characters long.
        submit(form, "张三", "1101011990030777777");
        TestBackend.await(() -> "身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertFalse(KyzhSpDatas.IDCARD_VERIFY);
        assertFalse(game.codes().contains(KWSDKResultCode.CERTIFY_SUCCESS));
        // The backend record still shows "0" after the refusal.
        assertEquals("0", BACKEND.user(name).get("idcard_verify"));
    }

    private static KyzhVerifyActivity open(TestGame game) {
        KyzhVerifyActivity.start(game.activity);
        return TestGame.open(KyzhVerifyActivity.class);
    }

    private static void submit(KyzhVerifyActivity form, String name, String idNumber) {
        ((EditText) form.findViewById(R.id.etName)).setText(name);
        ((EditText) form.findViewById(R.id.etNum)).setText(idNumber);
        form.findViewById(R.id.btSubmit).performClick();
        // Idling makes the local validation toasts visible at once; outcomes that depend on the
        // backend still need await.
        ShadowLooper.idleMainLooper();
    }
}
