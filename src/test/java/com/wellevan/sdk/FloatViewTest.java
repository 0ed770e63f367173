/*
 * Robolectric tests of the SDK's floating icon inside a hosted game activity. Clicking the icon
 * should start a deep link into the other app. Dragging it to the bottom should ask whether to
 * hide it, and an accelerometer shake should bring it back. Each test starts from GameHost's fresh
 * activity with cleared preferences and shows the icon through initFloatParm, then showFloatView.
 * It then drives the icon with synthetic touch and sensor events, idling the main looper after
 * each step so that posted work runs before the asserts.
 */
package com.wellevan.sdk;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.wellevan.sdk.common.CommonConstants;
import com.wellevan.sdk.common.UserUtil;
import com.wellevan.sdk.ui.HideFloatViewDialog;
import com.wellevan.sdk.weight.CustomFloatView;
import com.wellevan.sdk.weight.FloatImageView;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.wellevan.sdk.WelleVanSdkUtilTest.floatIcon;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FloatViewTest extends GameHost {

    /**
     * initFloatParm has to come before showFloatView. The test awaits rather than idling once
     * because the icon only turns visible after work that reaches the main looper later, and await
     * keeps idling until then.
     */
    private CustomFloatView shown(String thirdGameId) {
        WelleVanSdkUtil.initFloatParm(thirdGameId);
        WelleVanSdkUtil.showFloatView();
        await(() -> floatIcon(this).getVisibility() == View.VISIBLE);
        return floatIcon(this);
    }

    /**
     * Drags the icon from where it is to the bottom of the screen.
     */
    private void dragDown(CustomFloatView icon) {
        long t = SystemClock.uptimeMillis();
        // The content view's height in pixels is used as the move distance. Starting from y = 10,
        // a height of 800 moves the finger to y = 810, past the bottom edge.
        float bottom = activity.findViewById(android.R.id.content).getHeight();
        // All three events share the same down time t, and their event times are 10 ms apart, so
        // they read as one gesture.
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 10 + bottom, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + bottom, 0));
        // Runs what the up event posted, such as showing the hide dialog or hiding the icon, so
        // the caller can assert on it straight away.
        idle();
    }

    @Test
    public void floatIconOpensTheGamePageHidesByDragAndComesBackOnShake() {
        installMengke(true);
        CustomFloatView icon = shown("g100");

        icon.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonConstants.MK_PACKAGENAME, link.getPackage());
        // The link's gameId must equal the ad id detail that UserUtil holds after showFloatView.
        assertEquals(UserUtil.getAdIdDetail(), link.getData().getQueryParameter("gameId"));
        assertTrue(link.getDataString().startsWith("mengke://game_detail?gameId="));

        dragDown(icon);
        // Confirming the dialog both hides the icon and records the drag-hide flag checked below.
        click(dialog(HideFloatViewDialog.class), R.id.tv_confirm);
        assertEquals(View.INVISIBLE, icon.getVisibility());
        assertTrue(UserUtil.isDragHideFloatView());

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        // The x value of 25 is far above the 9.8 of gravity on z. The test relies on this one
        // reading counting as a shake.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{25f, 0f, 9.8f}).build());
        // The sensor handling may post its work, so the test keeps idling until the icon is shown
        // again.
        await(() -> icon.getVisibility() == View.VISIBLE);
        assertFalse(UserUtil.isDragHideFloatView());
    }

    @Test
    public void noAdIdKeepsTheIconHiddenAndATodayOptOutHidesWithoutAsking() {
        installMengke(false);
        WelleVanSdkUtil.initFloatParm(null);
        WelleVanSdkUtil.showFloatView();
        // The ad id detail stays null until the lookup finishes. With a null game id, it ends up
        // as the empty string asserted below, and the icon stays hidden.
        await(() -> UserUtil.getAdIdDetail() != null);
        assertEquals("", UserUtil.getAdIdDetail());
        assertEquals(View.INVISIBLE, floatIcon(this).getVisibility());

        // A second initFloatParm in the same test, now with an id, makes the icon show.
        CustomFloatView icon = shown("g300");
        dragDown(icon);
        HideFloatViewDialog ask = dialog(HideFloatViewDialog.class);
        // Ticking the box and then cancelling keeps the icon for now. The second drag below shows
        // that the tick makes later drags hide the icon without asking.
        click(ask, R.id.check_box);
        click(ask, R.id.tv_cancel);
        assertEquals(View.VISIBLE, icon.getVisibility());

        dragDown(icon);
        // dialog returns null because no fragment with that class-name tag was added.
        assertNull(dialog(HideFloatViewDialog.class));
        assertEquals(View.INVISIBLE, icon.getVisibility());
        assertTrue(UserUtil.isDragHideFloatView());
    }

    @Test
    public void draggingTheIconReportsTheDrag() {
        installMengke(true);
        CustomFloatView icon = shown("g400");
        List<String> seen = new ArrayList<>();
        // The listener is swapped through the field directly, so only this test's recorder sees
        // the events.
        icon.dragListener = new FloatImageView.DragListener() {
            @Override
            public void onDrag() {
                seen.add("drag");
            }

            @Override
            public void onDragFinished() {
                seen.add("finished");
            }
        };
        dragDown(icon);
        // dragDown sends one move event, so exactly one onDrag is expected, followed by one
        // onDragFinished.
        assertEquals(Arrays.asList("drag", "finished"), seen);
    }
}
