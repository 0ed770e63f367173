/*
 * Callback delivering BallInfo, with a success flag in its second form.
 */
package com.weldatra.sdk.widget.listener;

import com.weldatra.sdk.entity.BallInfo;

public interface BallListener {

    void ball(BallInfo ballInfo);

    void ball(BallInfo ballInfo, Boolean success);
}
