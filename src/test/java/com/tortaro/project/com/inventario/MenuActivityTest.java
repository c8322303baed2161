/*
 * Checks the menu after a successful login. The inventory and sales entries start their own
 * activities. Salir starts the login screen, finishes the menu and empties the stored profile.
 */
package com.tortaro.project.com.inventario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class MenuActivityTest extends AppTest {

    @Test
    public void inventarioAndVentasOpenTheirScreens() throws Exception {
        MenuActivity menu = menu();
        ShadowActivity shadow = shadowOf(menu);
        menu.findViewById(R.id.linear_inventario).performClick();
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // sales click.
        assertEquals(InventarioActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.linear_ventas).performClick();
        assertEquals(VentasActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void salirClearsTheProfileAndOpensLogIn() throws Exception {
        MenuActivity menu = menu();
        menu.findViewById(R.id.linear_salir).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
        // The cleared profile reads back as an empty array, not as a failure.
        assertEquals(0, new SharedPerfil(menu).getPerfil().length());
    }
}
