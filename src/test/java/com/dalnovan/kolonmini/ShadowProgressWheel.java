package com.dalnovan.kolonmini;

import static org.robolectric.util.reflector.Reflector.reflector;

import com.lannorio.common.views.ProgressWheel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The wheel posts its next frame with no delay, which keeps Robolectric's paused main looper busy for
 * ever (idle() never returns). Under test it spins at one frame per 16 ms of the looper's clock.
 */
@Implements(ProgressWheel.class)
public class ShadowProgressWheel extends ShadowView {
    @RealObject
    private ProgressWheel wheel;

    @Implementation
    public void startSpinning() {
        wheel.setDelayMillis(16);
        reflector(WheelReflector.class, wheel).startSpinning();
    }

    @ForType(ProgressWheel.class)
    interface WheelReflector {
        @Direct
        void startSpinning();
    }
}
