/*
 * Tests the SDK's authorisation login dialog on the game activity that GameHost provides, using
 * its idle, click, dialog, await and calls helpers. The dialog refuses to act until the agreement
 * box is ticked, shows the agreement and privacy pages in a WebViewDialog, and records customer
 * service and other login as calls handed to the game. Authorisation starts a deep link into the
 * app named by CommonConstants.MK_PACKAGENAME. The test then grants a token through
 * MengkeAuthProvider and returns to the game with comeBack, after which the SDK offers an account
 * choice and stores the resulting token. The provider's row is consumed whether the grant carries
 * a token or is empty.
 */
package com.wellevan.sdk;

import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellevan.sdk.common.CommonConstants;
import com.wellevan.sdk.net.bean.SmallAccountList;
import com.wellevan.sdk.ui.AuthLoginDialog;
import com.wellevan.sdk.ui.SelectSmallDialog;
import com.wellevan.sdk.ui.WebViewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.mengke.MengkeAuthProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthLoginDialogTest extends GameHost {

    private AuthLoginDialog open() {
        // Idling lets the dialog fragment be created before it is looked up.
        WelleVanSdkUtil.showAuthLoginDialog();
        idle();
        return dialog(AuthLoginDialog.class);
    }

    private String openedPage() {
        // The newest dialog is the page just opened; dismissing it lets the next page check find a
        // new one.
        WebViewDialog page = (WebViewDialog) ShadowDialog.getLatestDialog();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        page.dismiss();
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * The player comes back to the game from the 萌客 app.
     */
    private void comeBack() {
        // Running pause, stop, restart and resume mimics leaving for the app and returning, so the
        // activity's return handling runs.
        controller.pause().stop().restart().resume();
        idle();
    }

    @Test
    public void loginDialogNeedsTheAgreementOpensItsPagesAndHandsOtherWaysToTheGame() {
        AuthLoginDialog login = open();
        assertTrue(login.getDialog().isShowing());

        click(login, R.id.mkAuthLogo);
        // Before the box is ticked the tap only shows a toast and starts nothing.
        assertEquals("请先同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(login, R.id.box);

        click(login, R.id.xiyiText);
        assertEquals(CommonConstants.USER_AGREEMENT, openedPage());
        click(login, R.id.yinsiText);
        assertEquals(CommonConstants.PRIVACY_PROTOCOL, openedPage());
        click(login, R.id.layoutKefu);
        click(login, R.id.tvOtherLogin);
        // The two entries are recorded in tap order.
        assertEquals(Arrays.asList("customerService", "otherLogin"), calls);
    }

    @Test
    public void mengkeAppAuthorisationLogsInWithTheGrantedToken() {
        installMengke(true);
        MengkeAuthProvider mengke = Robolectric.buildContentProvider(MengkeAuthProvider.class).create(MengkeAuthProvider.AUTHORITY).get();
        AuthLoginDialog login = open();
        click(login, R.id.box);
        click(login, R.id.mkAuthLogo);

        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonConstants.MK_PACKAGENAME, link.getPackage());
        // The link carries the game's package name, appId and appName as query parameters.
        assertEquals("mengke://auth_login?packageName=" + activity.getPackageName() + "&appId=1001&appName=测试游戏", link.getDataString());
        mengke.grant(activity.getPackageName(), API.signIn("13800000011"));
        comeBack();

        await(() -> dialog(SelectSmallDialog.class) != null);
        SmallAccountList.DataDTO account = pick(dialog(SelectSmallDialog.class), 0);
        await(() -> !TextUtils.isEmpty(WelleVanSdkUtil.getAuthToken()));
        assertEquals(API.gameToken(account.authId), WelleVanSdkUtil.getAuthToken());
        // The provider row is removed once the token has been read, so it cannot be reused.
        assertEquals(0, mengke.rowCount());
    }

    @Test
    public void mengkeButtonWithoutTheAppWithAnOldAppAndWhenTheUserRefuses() {
        AuthLoginDialog login = open();
        click(login, R.id.box);

        click(login, R.id.mkAuthLogo);
        assertEquals("请先下载萌客游戏APP", ShadowToast.getTextOfLatestToast());
        // Without the app installed the download page is opened in a browser.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(CommonConstants.MK_APP_DOWNLOAD, browser.getDataString());

        installMengke(false);
        click(login, R.id.mkAuthLogo);
        assertEquals("当前萌客游戏APP版本过低，请先更新", ShadowToast.getTextOfLatestToast());
        // With an old app installed the app itself is opened, for updating, instead of the auth
        // link.
        assertEquals(CommonConstants.MK_PACKAGENAME, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        installMengke(true);
        MengkeAuthProvider mengke = Robolectric.buildContentProvider(MengkeAuthProvider.class).create(MengkeAuthProvider.AUTHORITY).get();
        click(login, R.id.mkAuthLogo);
        // An empty token counts as a refusal: a toast, no account choice, and the row is still
        // consumed.
        mengke.grant(activity.getPackageName(), "");
        comeBack();
        assertEquals("您拒绝了授权", ShadowToast.getTextOfLatestToast());
        assertNull(dialog(SelectSmallDialog.class));
        assertEquals(0, mengke.rowCount());
    }
}
