/*
 * Checks the login screen. Empty fields get their own error messages and no request is started.
 * Correct credentials store the profile and open the menu. A wrong password and an unreachable
 * service each give a different toast and keep the screen open. The recover button shows its
 * toast.
 */
package com.tortaro.project.com.inventario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        LoginActivity login = logIn("", "");
        assertEquals(login.getString(R.string.text_error_identificacion),
                ((EditText) login.findViewById(R.id.edit_user)).getError().toString());
        assertEquals(login.getString(R.string.text_error_pass),
                ((EditText) login.findViewById(R.id.edit_password)).getError().toString());
        // No dialog at all means no progress dialog for a request was ever shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logInStoresTheProfileAndOpensTheMenu() throws Exception {
        LoginActivity login = logIn("1020304050", "niño&2026");
        await(login::isFinishing);
        // stringRequest is the request the activity built. Its URL must not carry a ps= parameter.
        assertFalse("the password stays out of the URL", login.stringRequest.getUrl().contains("ps="));
        assertEquals(MenuActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // The saved profile reads back as a JSON array whose first object's empresa field must be
        // "2".
        assertEquals("2", new SharedPerfil(login).getPerfil().getJSONObject(0).getString("empresa"));
    }

    @Test
    public void wrongPasswordOrNoServiceIsToldByAToast() throws Exception {
        LoginActivity login = logIn("1020304050", "niño");
        await(() -> login.getString(R.string.text_error_datos).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // With the service process stopped, the next click fails to connect, which must give
        // text_error_peticion rather than the bad-credentials message.
        stopWebService();
        login.findViewById(R.id.button_entrar).performClick();
        await(() -> login.getString(R.string.text_error_peticion).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }

    @Test
    public void recuperarClaveShowsItsToast() {
        LoginActivity login = logIn("", "");
        login.findViewById(R.id.button_recuperar).performClick();
        assertEquals("Recuperar clave", ShadowToast.getTextOfLatestToast());
    }
}
