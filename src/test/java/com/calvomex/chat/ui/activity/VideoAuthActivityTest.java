/*
 * Runs both video-verification screens under Robolectric, with the camera replaced by a shadow
 * that refuses to open the same camera id twice until it is released. Each pass signs in, builds a
 * screen, fires its preview's surface callbacks by hand, records through a countdown and submits.
 * The countdown runs on an RxJava TestScheduler that setup installs as the computation scheduler
 * and teardown removes, so time moves only when a test advances it. Surface-destroyed fires before
 * the next screen opens a camera, and a camera id still held then makes that open throw.
 */
package com.calvomex.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.calvomex.chat.AppTestBase;
import com.calvomex.chat.MainActivity;
import com.calvomex.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Selfie video verification: at sign-up (VideoAuthActivity, login code 113) and later from the list
 * of verifications (VideoAuthSettingActivity), recorded with Robolectric's camera and recorder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoAuthActivityTest.ExclusiveCamera.class)
public class VideoAuthActivityTest extends AppTestBase {

    /**
     * Each test walks both screens in this order; the first test also uses the index to give each
     * screen its own phone number.
     */
    private static final List<Class<? extends Activity>> SCREENS = List.of(VideoAuthActivity.class, VideoAuthSettingActivity.class);

    /** The ten-second countdown's clock. */
    private final TestScheduler countdown = new TestScheduler();

    @Before
    public void devices() {
        // held is static and outlives a test, so clearing it keeps a camera left open by an
        // earlier test from making this test's first open throw.
        ExclusiveCamera.held.clear();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Anything scheduled on RxJava's computation scheduler lands on the test clock, so nothing
        // ticks until countdown.advanceTimeBy is called.
        RxJavaHooks.setOnComputationScheduler(scheduler -> countdown);
    }

    @After
    public void resetCountdown() {
        // Without this reset, later tests in the same JVM would keep getting this test's clock.
        RxJavaHooks.reset();
    }

    @Test
    public void videoIsRecordedAndSubmittedOnEitherScreen() {
        for (int i = 0; i < SCREENS.size(); i++) {
            // Index 0 gives "13900000050" and index 1 gives "13900000051", so each screen reports
            // for a user whose videoAuthState the other pass has not touched.
            String[] user = signInAt("1390000005" + i, 113);
            Activity screen = open(SCREENS.get(i));
            TextView start = screen.findViewById(R.id.tv_start);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

            start.performClick();
            // waitUntil keeps calling the lambda, so each poll advances the countdown one second
            // until the button reads 提交 and recording has ended.
            waitUntil(() -> {
                countdown.advanceTimeBy(1, TimeUnit.SECONDS);
                return "提交".contentEquals(start.getText());
            });
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            // The same button, now reading 提交, submits the video.
            start.performClick();

            assertEquals(MainActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
            // The server holds videoAuthState 2 for the user only after a submitted video.
            assertEquals(2, server.profile(user[0]).get("videoAuthState"));
            // If this screen's camera were still held, opening the other screen's camera in the
            // next pass would throw from ExclusiveCamera.open.
            surface(screen, false);
        }
    }

    @Test
    public void submittingBeforeRecordingSendsNothing() {
        // One user serves both screens, so the final check covers every submit tap.
        String[] user = signInAt("13900000059", 113);
        for (Class<? extends Activity> type : SCREENS) {
            Activity screen = open(type);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

            screen.findViewById(R.id.editor_btn).performClick();
            // Runs any posted work so that an activity started late would still be seen.
            shadowOf(Looper.getMainLooper()).idle();

            assertNull(shadowOf(app).getNextStartedActivity());
            surface(screen, false);
        }
        assertEquals(0, server.profile(user[0]).get("videoAuthState"));
    }

    /** Opens the screen as its callers do (no extras) and lets its preview surface come up. */
    private Activity open(Class<? extends Activity> type) {
        // Starts the screen with a bare intent; setup() takes it through create, start, resume and
        // visible.
        Activity screen = Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
        // The fake holder creates no surface, so callbacks registered during setup only run when
        // called here.
        surface(screen, true);
        return screen;
    }

    private static void surface(Activity screen, boolean created) {
        SurfaceView preview = screen.findViewById(R.id.camera_mysurfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that adds or removes holder callbacks while it runs
        // cannot break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (created) {
                callback.surfaceCreated(holder);
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }

    /** A camera as the device's camera service hands it out: to one holder at a time, until released. */
    @Implements(Camera.class)
    public static class ExclusiveCamera extends ShadowCamera {

        /**
         * Camera ids currently open, shared by every instance.
         */
        static final Set<Integer> held = new HashSet<>();
        /**
         * Remembered at open so release knows which id to free.
         */
        private int cameraId;

        @Implementation
        protected static Camera open(int cameraId) {
            // Set.add returns false for an id already present, so a second open(0) before
            // release(0) throws.
            if (!held.add(cameraId)) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // Builds the camera through ShadowCamera and then marks the id on its shadow, which is
            // this class because @Config registers it.
            Camera camera = ShadowCamera.open(cameraId);
            ((ExclusiveCamera) Shadow.extract(camera)).cameraId = cameraId;
            return camera;
        }

        @Override
        @Implementation
        protected void release() {
            // Frees the id only after the parent release, so the camera can be opened again.
            super.release();
            held.remove(cameraId);
        }
    }
}
