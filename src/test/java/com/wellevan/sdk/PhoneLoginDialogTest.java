/*
 * Robolectric tests of phone-number login. They cover the full path to the account list and the
 * stored game token, the countdown on the code button, the checks made before anything is sent,
 * creating a sub-account, and an account-list reply the SDK cannot parse. Each test opens the
 * login dialog with showAuthLoginDialog and idles. Most then reuse phoneLoginToAccounts, each with
 * its own phone number because the API server's state lasts across tests.
 */
package com.wellevan.sdk;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.wellevan.sdk.base.BaseDialogFragment;
import com.wellevan.sdk.common.CommonConstants;
import com.wellevan.sdk.net.bean.SmallAccountList;
import com.wellevan.sdk.ui.AuthLoginDialog;
import com.wellevan.sdk.ui.PhoneLoginDialog;
import com.wellevan.sdk.ui.SelectSmallDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhoneLoginDialogTest extends GameHost {

    @Test
    public void phoneLoginShowsTheAccountsAndStoresThePickedAccountsGameToken() {
        WelleVanSdkUtil.showAuthLoginDialog();
        idle();
        SelectSmallDialog accounts = phoneLoginToAccounts("13800000021");
        TextView getCode = view(dialog(PhoneLoginDialog.class), R.id.getCode);
        // Moves the looper clock forward 2 seconds. The button then reads 59s and is disabled,
        // showing the countdown is still running under the account list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("59s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        ListView list = accountList(accounts);
        // Two rows: the main account at index 0, and at index 1 the row whose nickname means
        // "create sub-account".
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("创建小号", ((SmallAccountList.DataDTO) list.getAdapter().getItem(1)).nickname);
        SmallAccountList.DataDTO main = pick(accounts, 0);
        assertEquals("1", main.authType);
        await(() -> !TextUtils.isEmpty(WelleVanSdkUtil.getAuthToken()));
        // The stored token must be the server's game token for the picked account's authId.
        assertEquals(API.gameToken(main.authId), WelleVanSdkUtil.getAuthToken());
        // Picking an account closes every SDK dialog.
        assertTrue(BaseDialogFragment.getFragmentList().isEmpty());
    }

    @Test
    public void phoneAndCodeAreCheckedBeforeTheyAreSent() {
        WelleVanSdkUtil.showAuthLoginDialog();
        idle();
        click(dialog(AuthLoginDialog.class), R.id.phoneLogin);
        PhoneLoginDialog phone = dialog(PhoneLoginDialog.class);

        // The checks run in this order: agreement box, empty phone, short phone, empty code. Each
        // refusal shows a toast, read back through ShadowToast.
        click(phone, R.id.getCode);
        assertEquals("请先同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        click(phone, R.id.box);
        click(phone, R.id.getCode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.phoneInput, "1380013");
        click(phone, R.id.getCode);
        assertEquals("请输入完整手机号", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.phoneInput, "13800000022");
        click(phone, R.id.tvLogin);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        // A well-formed but wrong code does reach the server, which answers with the wrong-code
        // message.
        type(phone, R.id.codeInput, "000000");
        click(phone, R.id.tvLogin);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // (?s) lets . cross line breaks in the log. \b stops the match from reaching into a longer
        // number, so this only checks that the 7-digit number was never sent.
        assertFalse(API.readLog().matches("(?s).*phone=1380013\\b.*"));
    }

    @Test
    public void createRowMakesASubAccountAndTheListReloads() {
        WelleVanSdkUtil.showAuthLoginDialog();
        idle();
        SelectSmallDialog accounts = phoneLoginToAccounts("13800000023");
        ListView list = accountList(accounts);

        // Row 1 is the create row. Picking it should add a sub-account and reload the list to 3
        // rows.
        pick(accounts, 1);
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("游戏小号创建成功", ShadowToast.getTextOfLatestToast());
        SmallAccountList.DataDTO sub = (SmallAccountList.DataDTO) list.getAdapter().getItem(1);
        assertEquals("2", sub.authType);
        View row = list.getAdapter().getView(1, null, list);
        // getView with no convertView builds a fresh row. Its tag view is hidden for a
        // sub-account.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tvTag).getVisibility());
        // The account dialog stays open after the reload.
        assertTrue(accounts.getDialog().isShowing());
    }

    @Test
    public void aNewSubAccountWithAnAccountListTheSdkCannotReadKeepsTheRows() throws Exception {
        WelleVanSdkUtil.showAuthLoginDialog();
        idle();
        SelectSmallDialog accounts = phoneLoginToAccounts("13800000025");
        // Port 0 takes any free port. The server answers every path with code 200 and an empty
        // data object.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"code\":200,\"msg\":\"success\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Switched only after login, so only the create and reload requests reach this server.
        CommonConstants.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            pick(accounts, 1);
            await(() -> "数据解析失败".equals(ShadowToast.getTextOfLatestToast()));
            // After the parse failure, the existing two rows are kept.
            assertEquals(2, accountList(accounts).getAdapter().getCount());
        } finally {
            // Stops the server in finally, so the port is released even when an assert fails.
            server.stop(0);
        }
    }
}
