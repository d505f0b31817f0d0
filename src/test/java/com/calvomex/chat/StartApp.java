package com.calvomex.chat;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
@Config(qualifiers = "w360dp-h640dp-xhdpi")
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

    /**
     * What the screen shows: the top activity's window and the windows over it (its dialogs, the
     * background dimmed as the dialog asks), as a PNG, and the texts these windows show.
     */
    private static void write(String name) throws Exception {
        // The last activity window added is the top one; its dialogs share its token.
        View top = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                top = root;
            }
        }
        List<View> windows = new ArrayList<>();
        windows.add(top);
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if (root != top && root.isShown() && lp.token != null
                    && lp.token == ((WindowManager.LayoutParams) top.getLayoutParams()).token) {
                windows.add(root);
            }
        }
        DisplayMetrics display = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap shot = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.WHITE);
        List<String> texts = new ArrayList<>();
        for (View root : windows) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect frame = new Rect();
            Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, root.getWidth(), root.getHeight(),
                    new Rect(0, 0, shot.getWidth(), shot.getHeight()), frame);
            canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restore();
            collectTexts(root, texts);
        }
        try (OutputStream out = new FileOutputStream(new File(OUT, name + ".png"))) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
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
