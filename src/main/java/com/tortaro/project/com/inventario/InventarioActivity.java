/*
 * Shows the inventory list from the server and lets the user add a product through a dialog.
 * onCreate sends a GET that lists products. The floating button opens a form whose fields Saripaar
 * checks, and when they pass, a second GET carries the new product as query parameters. Both
 * requests share one listener, so the tipo_peticion field tells onResponse which reply it is
 * handling: 1 builds the list adapter, and 2 checks the save result and reloads the list on
 * success. One progress dialog field is replaced each time a request starts and is dismissed when
 * its reply or error arrives.
 */
package com.tortaro.project.com.inventario;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventarioActivity extends AppCompatActivity
        implements Response.ErrorListener,Response.Listener<String>,View.OnClickListener, Validator.ValidationListener{
    StringRequest stringRequest;
    /**
     * Selects how onResponse parses the next reply: 1 for the product list and 2 for the save
     * result. It must be set before peticion is called.
     */
    int tipo_peticion;
    JSONArray array;
    ListView listView;
    ProgressDialog progressDialog;
    View v;
    Button bt_agregar;
    Button bt_cancel;
    AlertDialog alert;
    SharedPerfil SP;
    //validar
    Validator validator;
    /**
     * Saripaar checks these annotated fields when validate() runs. They are only assigned when the
     * add dialog is built, so validation is started from that dialog's save button.
     */
    @NotEmpty(messageResId = R.string.text_error_nombre)
    EditText edit_nombres;
    @NotEmpty(messageResId = R.string.text_error_cantidad)
    EditText edit_cantidad;
    @NotEmpty(messageResId = R.string.text_error_codigo)
    EditText edit_codigo;
    @NotEmpty(messageResId = R.string.text_error_precio)
    EditText edit_precio_compra;
    @NotEmpty(messageResId = R.string.text_error_precio)
    EditText edit_precio_venta;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        listView = (ListView)findViewById(R.id.listview);
        // These values form the list query. The same three values are rebuilt in onResponse to
        // reload the list after a save.
        int entidad = 5;
        int operacion = 2;
        int id = 2;

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);

        //validar
        validator = new Validator(this);
        validator.setValidationListener(this);

        String url = getString(R.string.server) + "entidad="+entidad+"&operacion="+operacion+"&id="+id;
        tipo_peticion = 1;
        peticion(url);
        // The dialog is shown after queuing because Volley delivers replies on the main thread
        // only after onCreate returns, so progressDialog is already set when a callback dismisses
        // it.
        showProgressDialog(getString(R.string.text_cargando_inventario));


        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    //boton para retroceder
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.retroceder,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_retroceder){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //peticion
    public void peticion(String url){
        // The activity is both the listener and the error listener. With no method given,
        // StringRequest issues a GET.
        stringRequest = new StringRequest(url,this,this);
        RequestQueueSingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Dismisses whichever progress dialog was shown last, since showProgressDialog overwrites
        // the field.
        progressDialog.dismiss();
        Toast.makeText(this,R.string.text_error_peticion,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String response) {
        try {
            //listar inventario
            if(tipo_peticion == 1){

                array = new JSONArray(response);
                String json= array.toString();
                // Encoding the text as ISO-8859-1 percent escapes and decoding them as UTF-8 turns
                // UTF-8 bytes that were read as Latin-1 back into their characters: "Ã©" becomes
                // %C3%A9 and then "é".
                String newStr= URLDecoder.decode( URLEncoder.encode( json, "iso8859-1" ), "UTF-8" );
                array = new JSONArray(newStr);
                System.out.println("inventario "+array.toString());
                InventarioAdapter adapter = new InventarioAdapter(getApplicationContext(),array);
                listView.setAdapter(adapter);
                progressDialog.dismiss();
            }
            //agregar producto
            else{
                JSONObject obj = new JSONObject(response);
                // The save reply must be an object whose "respuesta" value parses as an integer. A
                // value of 1 means saved, and anything else shows the error toast.
                int res = Integer.parseInt(obj.getString("respuesta"));
                if(res==1){
                    Toast.makeText(this,"Se ha guardado con exito",Toast.LENGTH_SHORT).show();
                    // Clearing the fields leaves the add dialog open and empty, ready for another
                    // product.
                    edit_nombres.setText("");
                    edit_cantidad.setText("");
                    edit_codigo.setText("");
                    edit_precio_compra.setText("");
                    edit_precio_venta.setText("");

                    int entidad = 5;
                    int operacion = 2;
                    int id = 2;
                    // The old dialog is dismissed before showProgressDialog replaces the field.
                    // Otherwise no reference would remain to close it.
                    progressDialog.dismiss();
                    String url = getString(R.string.server) + "entidad="+entidad+"&operacion="+operacion+"&id="+id;
                    tipo_peticion = 1;
                    peticion(url);
                    showProgressDialog(getString(R.string.text_cargando_inventario));
                }else {
                    progressDialog.dismiss();
                    Toast.makeText(this,"Error, pruebe más tarde",Toast.LENGTH_SHORT).show();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON in either kind of reply takes the same path as a network error, which
            // dismisses the dialog and shows the error toast.
            onErrorResponse(new VolleyError(e));
        }
    }

    private void showProgressDialog(String message) {
        // A new dialog is created for each request, and the field always points to the most recent
        // one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.fab)
            dialogo_agregar_producto();
    }
    public void dialogo_agregar_producto(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Each opening inflates a fresh form and reassigns the validated fields, so validation and
        // onResponse always act on the latest dialog's inputs.
        v= getLayoutInflater().inflate(R.layout.activity_add_product, null);

        edit_nombres = (EditText)v.findViewById(R.id.edit_nombre);
        edit_cantidad = (EditText) v.findViewById(R.id.edit_cantidad);
        edit_codigo = (EditText)v.findViewById(R.id.edit_codigo);
        edit_precio_compra = (EditText)v.findViewById(R.id.edit_precio_compra);
        edit_precio_venta = (EditText)v.findViewById(R.id.edit_precio_venta);

        bt_agregar = (Button) v.findViewById(R.id.bt_guardar);
        bt_cancel = (Button) v.findViewById(R.id.bt_cancelar);

        builder.setView(v);

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        bt_agregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving only starts the check. The request itself is sent from
                // onValidationSucceeded.
                validator.validate();
            }
        });
        alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onValidationSucceeded() {
        // Reads the profile stored at login. The company comes from its first object.
        SP = new SharedPerfil(this);
        JSONArray jsonArray = SP.getPerfil();
        String empresa=null;

        String nombre = edit_nombres.getText().toString();
        String cantidad = edit_cantidad.getText().toString();
        String codigo = edit_codigo.getText().toString();
        String precio_compra = edit_precio_compra.getText().toString();
        String precio_venta = edit_precio_venta.getText().toString();

        String operacion = "1";
        String entidad = "5";
        try {
            // If the profile is empty or lacks "empresa", the JSONException is caught and empresa
            // stays null, so String.valueOf below sends the text "null".
            empresa = jsonArray.getJSONObject(0).getString("empresa");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Every user value is URL-encoded before it joins the query, so "Café 1" becomes
        // "Caf%C3%A9+1" and spaces, & and = cannot split parameters.
        String URL = getString(R.string.server)
                +"entidad="+entidad
                +"&operacion="+operacion
                +"&nombre="+codificar(nombre)
                +"&cantidad="+codificar(cantidad)
                +"&codigo="+codificar(codigo)
                +"&empresa="+codificar(String.valueOf(empresa))
                +"&precio="+codificar(precio_compra)
                +"&preciov="+codificar(precio_venta);
        System.out.println("url "+URL);
        // Marks the next reply as a save result before the request is queued.
        tipo_peticion = 2;
        peticion(URL);
        showProgressDialog("Guardando producto");
    }

    private static String codificar(String valor) {
        try {
            // The platform always supports UTF-8, so the checked exception is rethrown as an
            // unchecked one instead of being handled.
            return URLEncoder.encode(valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each failing field shows its collated message as the TextView error. Views of other
        // types are skipped.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof TextView) {
                TextView et = (TextView) view;
                et.setError(message);
            }
        }
    }
}
