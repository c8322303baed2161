package com.tortaro.project.com.inventario;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import java.io.IOException;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Runs each test against a fresh web-service stand-in, stubs/ws.py, and goes through the app as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private Process webService;

    @Before
    public void startWebService() throws Exception {
        // Output is merged and discarded so an unread pipe can never fill and stall the service.
        webService = new ProcessBuilder("python3", "stubs/ws.py")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls port 18080 up to 100 times, 100 ms apart, about 10 seconds before giving up.
        for (int i = 0; i < 100; i++) {
            // An opened connection means the service listens; try-with-resources closes it at
            // once.
            try (Socket socket = new Socket("127.0.0.1", 18080)) {
                return;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("stubs/ws.py did not start");
    }

    @After
    public void stopWebService() throws InterruptedException {
        webService.destroy();
        // Waits for the exit so the next test's service starts only after this one is gone.
        webService.waitFor();
    }

    /** Runs the main looper, where Volley delivers its answers, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds, then one last check that fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The screen's list, once its answer has come. */
    static ListView list(Activity screen) throws InterruptedException {
        ListView list = screen.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null);
        return list;
    }

    static LoginActivity logIn(String user, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_user)).setText(user);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.button_entrar).performClick();
        return login;
    }

    /** Logs in with the seeded user, then opens the menu. */
    static MenuActivity menu() throws InterruptedException {
        // The ñ and & in the password exercise how the login request encodes it.
        LoginActivity login = logIn("1020304050", "niño&2026");
        // Login finishing itself is taken as the service accepting the user.
        await(login::isFinishing);
        // The menu is built from the intent login started, so it gets whatever extras login set.
        return Robolectric.buildActivity(MenuActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Logs in, then opens the menu item's screen. */
    static <T extends Activity> T open(int item, Class<T> screen) throws InterruptedException {
        MenuActivity menu = menu();
        menu.findViewById(item).performClick();
        return Robolectric.buildActivity(screen, shadowOf(menu).getNextStartedActivity()).setup().get();
    }
}
