package com.calvomex.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The start command (README "Start"): starts the backend replacement on 127.0.0.1:18080, points the
 * app at it (system property chat.server) and runs the app as Android would: the Application of the
 * manifest (Robolectric creates it), then the launcher activity. What each screen shows goes to
 * target/start/: a PNG and the texts on screen. On a first run that is the consent dialog over the
 * splash screen; it is accepted (and the phone permission the splash asks for allowed, as a user
 * would), and the screen the app goes on to is written too.
 * Not named *Test, so the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private static final int PORT = 18080;
    private static final File OUT = new File("target/start");

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(PORT);
        System.setProperty("chat.server", server.baseUrl());
        try {
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            OUT.mkdirs();

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            launch(launch);
            write("1-" + launch.getComponent().getShortClassName().replaceAll(".*\\.", ""));

            AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
            if (consent != null && consent.isShowing()) {
                consent.findViewById(R.id.btn_ok).performClick();
                Intent next = waitForStartedActivity(app);
                if (next != null) {
                    launch(next);
                    write("2-" + next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
                }
            }
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static void launch(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Robolectric.buildActivity(type, intent).setup();
        settle();
    }

    /** Runs the main looper while replies of the backend replacement come in. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent waitForStartedActivity(Application app) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The screenshot of all windows (dialogs over their activity) and the texts they show. */
    private static void write(String name) throws Exception {
        Bitmap shot = InstrumentationRegistry.getInstrumentation().getUiAutomation().takeScreenshot();
        try (OutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            collectTexts(root, texts);
        }
        Files.write(new File(OUT, name + ".txt").toPath(), String.join("\n", texts).concat("\n").getBytes(StandardCharsets.UTF_8));
        System.out.println("== " + name + " (" + new File(OUT, name + ".png") + ")");
        texts.forEach(System.out::println);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
