/*
 * Checks the sales screen reached from the menu: its loading dialog and the two listed sales. It
 * then exercises a sale's info dialog, with its print, description and cancel actions, and the
 * back menu item that finishes the screen.
 */
package com.tortaro.project.com.inventario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VentasActivityTest extends AppTest {
    /**
     * The first sale's description; the list row and the description dialog's HTML must both show
     * it unchanged.
     */
    private static final String FIRST_SALE = "Venta de café molido y azúcar a la señora Núñez, pagada en efectivo.";

    @Test
    public void listsTheCompanysSales() throws Exception {
        VentasActivity ventas = open(R.id.linear_ventas, VentasActivity.class);
        // The sales screen shows the same loading string as the inventory screen.
        assertEquals(ventas.getString(R.string.text_cargando_inventario),
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        ListView list = list(ventas);
        assertEquals(2, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.text_descripcion);
        assertEquals(FIRST_SALE, row.getText().toString());
    }

    @Test
    public void aSalesInfoDialogPrintsShowsItsDescriptionAndCloses() throws Exception {
        VentasActivity ventas = open(R.id.linear_ventas, VentasActivity.class);
        ListView list = list(ventas);
        // Clicking position 0 runs the list's item listener for the first sale and is expected to
        // open its info dialog.
        list.performItemClick(null, 0, 0);
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.text_imprimir).performClick();
        // Printing ends in the error_impresora toast, and the info dialog stays open for the next
        // click.
        assertEquals(ventas.getString(R.string.error_impresora), ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.text_descripcion).performClick();
        // Choosing the description closes the info dialog before the description dialog is shown.
        assertFalse(info.isShowing());
        Dialog descripcion = ShadowDialog.getLatestDialog();
        WebView web = descripcion.findViewById(R.id.text_informacion);
        // The description is wrapped in a justified paragraph and loaded into the WebView through
        // loadDataWithBaseURL.
        assertEquals("<html><body><p align=\"justify\">" + FIRST_SALE + "</p></body></html>",
                shadowOf(web).getLastLoadDataWithBaseURL().data);
        descripcion.findViewById(R.id.button_aceptar).performClick();
        assertFalse(descripcion.isShowing());

        // The second sale opens a new info dialog, closed here by its cancel button.
        list.performItemClick(null, 1, 0);
        info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.button_cancel).performClick();
        assertFalse(info.isShowing());
    }

    @Test
    public void backLeaves() throws Exception {
        VentasActivity ventas = open(R.id.linear_ventas, VentasActivity.class);
        shadowOf(ventas).clickMenuItem(R.id.action_retroceder);
        assertTrue(ventas.isFinishing());
    }
}
