package com.wellevan.sdk.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.wellevan.sdk.util.LogUtil;

/**
 * 摇一摇: an acceleration past the threshold on any axis calls shake() once. Later shakes are
 * ignored until setShakeFinish() arms it again.
 */
public class ShakeSensorEventListener implements SensorEventListener {

    private static final float SHAKE_THRESHOLD = 15f;

    private boolean isShake = false;

    public void shake() {
        LogUtil.e("shake");
    }

    public void setShakeFinish() {
        isShake = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (isShake) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (Math.abs(x) > SHAKE_THRESHOLD || Math.abs(y) > SHAKE_THRESHOLD || Math.abs(z) > SHAKE_THRESHOLD) {
            isShake = true;
            shake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
