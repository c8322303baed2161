/*
 * Lists sales from the server and, when one is tapped, offers a print option and a view of its
 * description. A JsonArrayRequest fetches the list once in onCreate, and the reply is re-decoded
 * and handed to VentasAdapter. Tapping a row stores that sale's description in a field and opens a
 * choice dialog. Choosing description opens a second dialog that renders the text as justified
 * HTML in a WebView and closes the first. The print choice only shows a printer error toast.
 */
package com.tortaro.project.com.inventario;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;

public class VentasActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener,Response.ErrorListener,Response.Listener<JSONArray>,View.OnClickListener{
    JsonArrayRequest jsonArrayRequest;

    ListView listView;
    JSONArray array;
    ProgressDialog progressDialog;
    AlertDialog alert,alert2;
    TextView text_imprimir,text_descripcion;

    /**
     * Set by onItemClick and read by dialogo_descripcion, so it holds the text of the last tapped
     * sale.
     */
    String descripcion = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ventas);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);

        // Entity 6 with operation 2 and id 2 forms the query this screen uses for its list.
        int entidad = 6;
        int operacion = 2;
        int id = 2;
        //Listar ventas
        String url = getString(R.string.server) + "entidad="+entidad+"&operacion="+operacion+"&id="+id;
        peticion(url);
        showProgressDialog();
        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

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

    public void peticion(String url){
        // JsonArrayRequest parses the reply before onResponse runs, so a reply that is not a JSON
        // array arrives through onErrorResponse.
        jsonArrayRequest = new JsonArrayRequest(url,this,this);
        RequestQueueSingleton.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Positions match array indexes because the adapter is built from this same array. A
            // sale without "descripcion" throws, and no dialog opens.
            descripcion = array.getJSONObject(position).getString("descripcion");
            dialogo_select();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        Toast.makeText(this,R.string.text_error_peticion,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONArray response) {
        array = response;
        try {
            String json= array.toString();
            // Uses the same ISO-8859-1 to UTF-8 round trip as the inventory screen: a UTF-8 "ñ"
            // misread as "Ã±" becomes %C3%B1 and decodes back to "ñ".
            String newStr= URLDecoder.decode( URLEncoder.encode( json, "iso8859-1" ), "UTF-8" );
            array = new JSONArray(newStr);
            VentasAdapter adapter = new VentasAdapter(getApplicationContext(),array);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            progressDialog.dismiss();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_cargando_inventario));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void dialogo_select(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_info, null);
        Button button_cancel = (Button) v.findViewById(R.id.button_cancel);
        text_imprimir = (TextView) v.findViewById(R.id.text_imprimir);
        text_descripcion = (TextView)v.findViewById(R.id.text_descripcion);

        builder.setView(v);

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        // Both option views route to the activity's onClick, which tells them apart by the ids of
        // the views just assigned here.
        text_imprimir.setOnClickListener(this);
        text_descripcion.setOnClickListener(this);
        alert = builder.create();

        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onClick(View view) {
            int id = view.getId();
            // The comparison uses the fields of the most recently built dialog, so this onClick
            // can only run after dialogo_select.
            if(id == text_imprimir.getId()){
                Toast.makeText(this,R.string.error_impresora,Toast.LENGTH_SHORT).show();
            }else if(id == text_descripcion.getId()){
                // The description dialog is built before the choice dialog closes. alert2 is a
                // separate field, so dismissing one dialog leaves the other intact.
                dialogo_descripcion();
                alert.dismiss();
            }
    }

    public void dialogo_descripcion(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v1 = getLayoutInflater().inflate(R.layout.dialog_descripcion, null);
        Button button_aceptar = (Button) v1.findViewById(R.id.button_aceptar);
        WebView webView_info = (WebView)v1.findViewById(R.id.text_informacion);
        // A WebView is used so the text can be justified through paragraph alignment.
        String justificar =  "<html><body><p align=\"justify\">"+descripcion+"</p></body></html>";
        webView_info.getSettings().setDefaultTextEncodingName("utf-8");
        // A null base URL with an explicit utf-8 encoding keeps accented characters intact when
        // the HTML string is loaded.
        webView_info.loadDataWithBaseURL(null,justificar, "text/html", "utf-8", null);

        builder.setView(v1);
        button_aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert2.dismiss();
            }
        });
        alert2 = builder.create();

        alert2.setCanceledOnTouchOutside(false);
        alert2.show();
    }
}
