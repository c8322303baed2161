/*
 * Drives the inventory screen through a real login and the menu. It checks the loading dialog, the
 * seeded product rows, the add-product dialog's per-field errors, saving a product, refusing a
 * barcode that already exists, and leaving through Cancelar and the back menu item. Each test
 * reaches the screen anew through open, against its own web-service process started before it.
 */
package com.tortaro.project.com.inventario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class InventarioActivityTest extends AppTest {
    /**
     * Input ids of the add-product dialog, in the order save fills them: name, quantity, barcode,
     * purchase price, sale price.
     */
    private static final int[] FIELDS = {R.id.edit_nombre, R.id.edit_cantidad, R.id.edit_codigo,
            R.id.edit_precio_compra, R.id.edit_precio_venta};

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicking the fab is expected to show the add dialog, taken as the most recently shown
     * dialog.
     */
    private static Dialog addDialog(InventarioActivity inventario) {
        inventario.findViewById(R.id.fab).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Fills the first fields of the add-product dialog and presses Guardar. */
    private static Dialog save(Dialog dialog, String... values) {
        // Only as many fields as there are values are filled, at most five. With no values nothing
        // is typed, which leaves every field empty.
        for (int i = 0; i < values.length; i++) {
            ((EditText) dialog.findViewById(FIELDS[i])).setText(values[i]);
        }
        dialog.findViewById(R.id.bt_guardar).performClick();
        return dialog;
    }

    @Test
    public void listsTheCompanysProducts() throws Exception {
        InventarioActivity inventario = open(R.id.linear_inventario, InventarioActivity.class);
        // The loading dialog must already be showing before list waits for the answer.
        assertEquals(inventario.getString(R.string.text_cargando_inventario),
                shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        ListView list = list(inventario);
        // Three is the number of products the service holds for the logged-in user's company.
        assertEquals(3, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row bound to position 0, the first
        // product.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Nombre: Café molido", text(row, R.id.text_nombres));
        assertEquals("Código: 7701001", text(row, R.id.text_codigo));
        assertEquals("Cantidad: 12", text(row, R.id.text_cantidad));
        assertEquals("Precio de compra: 8000", text(row, R.id.text_precio_compra));
        assertEquals("Precio de venta: 9500", text(row, R.id.text_precio_venta));
    }

    @Test
    public void eachEmptyFieldGetsItsMessageAndNothingIsSent() throws Exception {
        InventarioActivity inventario = open(R.id.linear_inventario, InventarioActivity.class);
        Dialog dialog = save(addDialog(inventario));
        // Both price fields share one message, so the last two entries repeat it.
        int[] messages = {R.string.text_error_nombre, R.string.text_error_cantidad, R.string.text_error_codigo,
                R.string.text_error_precio, R.string.text_error_precio};
        for (int i = 0; i < FIELDS.length; i++) {
            assertEquals(inventario.getString(messages[i]),
                    ((EditText) dialog.findViewById(FIELDS[i])).getError().toString());
        }
        // The add dialog is still the latest one, so no progress or other dialog was opened for a
        // request.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void addsAProductAndRefusesARepeatedBarcode() throws Exception {
        InventarioActivity inventario = open(R.id.linear_inventario, InventarioActivity.class);
        ListView list = list(inventario);
        Dialog dialog = save(addDialog(inventario), "Piña en almíbar", "4", "7709999", "3000", "3900");
        // The list grows from three to four rows only once the service has saved the product and
        // the list has been refreshed.
        await(() -> list.getAdapter().getCount() == 4);
        assertEquals("Se ha guardado con exito", ShadowToast.getTextOfLatestToast());
        // An empty barcode field shows the dialog's inputs were cleared after the save, and the
        // same dialog is reused below.
        assertEquals("", ((EditText) dialog.findViewById(R.id.edit_codigo)).getText().toString());
        assertEquals("Nombre: Piña en almíbar", text(list.getAdapter().getView(3, null, list), R.id.text_nombres));

        // Barcode 7701001 already belongs to the first seeded product, so this save is refused and
        // ends in the error toast.
        save(dialog, "Té negro", "1", "7701001", "1000", "1200");
        await(() -> "Error, pruebe más tarde".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void cancelarClosesTheDialogAndBackLeaves() throws Exception {
        InventarioActivity inventario = open(R.id.linear_inventario, InventarioActivity.class);
        Dialog dialog = addDialog(inventario);
        dialog.findViewById(R.id.bt_cancelar).performClick();
        assertFalse(dialog.isShowing());
        // The back item in the options menu must finish the activity.
        shadowOf(inventario).clickMenuItem(R.id.action_retroceder);
        assertTrue(inventario.isFinishing());
    }
}
