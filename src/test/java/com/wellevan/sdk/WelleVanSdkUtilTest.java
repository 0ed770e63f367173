/*
 * Tests of the SDK entry points. They check that init adds the hidden icon and drag zone and
 * refuses an empty app id or game name, and that quitting from the home dialog logs out, closes
 * the dialogs, hides the icon and calls the game's exit callback. They also check that a second
 * login dialog is never added and that the SDK drops the activity once it is destroyed. floatIcon
 * and dragZone are static so FloatViewTest can use them; both scan only the direct children of the
 * activity's content view.
 */
package com.wellevan.sdk;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellevan.sdk.base.BaseDialogFragment;
import com.wellevan.sdk.common.UserUtil;
import com.wellevan.sdk.ui.AuthLoginDialog;
import com.wellevan.sdk.ui.HomeDialog;
import com.wellevan.sdk.weight.CustomFloatView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class WelleVanSdkUtilTest extends GameHost {

    /**
     * Returns the first CustomFloatView child, or null when none has been added.
     */
    static CustomFloatView floatIcon(GameHost host) {
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof CustomFloatView) {
                return (CustomFloatView) content.getChildAt(i);
            }
        }
        return null;
    }

    static FrameLayout dragZone(GameHost host) {
        ViewGroup content = host.activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // The drag zone is the FrameLayout whose first child is a TextView with this exact
            // text. contentEquals is used because getText returns a CharSequence.
            if (child instanceof FrameLayout && ((FrameLayout) child).getChildAt(0) instanceof TextView
                    && "拖到这里隐藏".contentEquals(((TextView) ((FrameLayout) child).getChildAt(0)).getText())) {
                return (FrameLayout) child;
            }
        }
        return null;
    }

    @Test
    public void initAddsTheHiddenFloatIconAndDragZoneAndRefusesMissingIds() {
        assertEquals(View.INVISIBLE, floatIcon(this).getVisibility());
        assertEquals(View.INVISIBLE, dragZone(this).getVisibility());

        // An empty app id or game name must throw. The asserts below show the values from the
        // setup's init were left in place.
        assertThrows(RuntimeException.class, () -> WelleVanSdkUtil.init(activity, "", "c1", "游戏", null, null, null));
        assertThrows(RuntimeException.class, () -> WelleVanSdkUtil.init(activity, "2002", "c1", "", null, null, null));
        assertEquals("1001", UserUtil.getAppId());
        assertEquals("测试游戏", UserUtil.getGameName());
        assertNotNull(WelleVanSdkUtil.getJump2ThridLogin());
    }

    @Test
    public void homeDialogQuitLogsOutClosesTheDialogsHidesTheIconAndTellsTheGame() {
        // The app is installed without deep links.
        installMengke(false);
        WelleVanSdkUtil.initFloatParm("g1");
        WelleVanSdkUtil.showAuthLoginDialog();
        idle();
        pick(phoneLoginToAccounts("13800000001"), 0);
        await(() -> !TextUtils.isEmpty(WelleVanSdkUtil.getAuthToken()));
        WelleVanSdkUtil.showFloatView();
        await(() -> floatIcon(this).getVisibility() == View.VISIBLE);
        // Opens the login dialog and the home dialog again, so quit has to close both for the
        // fragment list to end empty.
        WelleVanSdkUtil.showAuthLoginDialog();
        HomeDialog.newInstance();
        idle();

        click(dialog(HomeDialog.class), R.id.quit);

        assertTrue(TextUtils.isEmpty(WelleVanSdkUtil.getAuthToken()));
        assertTrue(TextUtils.isEmpty(UserUtil.getAppToken()));
        // Logout clears the tokens but keeps the app id.
        assertEquals("1001", UserUtil.getAppId());
        assertEquals(View.INVISIBLE, floatIcon(this).getVisibility());
        assertTrue(BaseDialogFragment.getFragmentList().isEmpty());
        // Exactly one callback reached the game: exit.
        assertEquals(Collections.singletonList("exit"), calls);
    }

    @Test
    public void showingTheLoginDialogAgainKeepsOneInstance() {
        WelleVanSdkUtil.showAuthLoginDialog();
        idle();
        WelleVanSdkUtil.showAuthLoginDialog();
        idle();
        // The second show adds no second dialog.
        assertEquals(1, BaseDialogFragment.getFragmentList().size());
        assertTrue(BaseDialogFragment.getFragmentList().get(0) instanceof AuthLoginDialog);
    }

    @Test
    public void theSdkLetsGoOfTheGameActivityWhenItIsDestroyed() {
        // A second activity is built and passed to init, then destroyed. The setup's activity
        // remains, and stopGame still destroys its controller.
        ActivityController<GameActivity> next = Robolectric.buildActivity(GameActivity.class).setup();
        activity = next.get();
        init("1001", "测试游戏");
        next.pause().stop().destroy();

        assertNull(WelleVanSdkUtil.activity);
        // With no activity held, showing the login dialog adds nothing.
        WelleVanSdkUtil.showAuthLoginDialog();
        idle();
        assertTrue(BaseDialogFragment.getFragmentList().isEmpty());
    }
}
