package com.milatia.facecard;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milatia.facecard.net.HttpUrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;

/**
 * The app's start in its host (not a test; the README's start command runs it): the stand-in backend on
 * 127.0.0.1, HttpUrlConfig.BASE_URL pointed at it, MyApplication and the launcher activity created by Robolectric.
 * It prints the texts on the screen and writes target/screen-login.png. With -Dphone=.. -Dpassword=.. it types
 * them into the login screen, presses its button and shows the main screen the same way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        StubServer server = StubServer.start(Integer.getInteger("port", 11008));
        HttpUrlConfig.BASE_URL = "http://127.0.0.1:" + server.port() + "/oa/";
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            show(login, "login");
            String phone = System.getProperty("phone");
            if (phone != null) {
                StubBackend.type(login, R.id.login_user, phone);
                StubBackend.type(login, R.id.login_password, System.getProperty("password", ""));
                StubBackend.click(login, R.id.login_btn);
                show(StubBackend.next(login, Main2Activity.class), "main");
            }
        } finally {
            server.stop();
        }
    }

    private static void show(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/screen-" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screen written to " + file + ")");
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) {
                System.out.println("  " + s);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }
}
