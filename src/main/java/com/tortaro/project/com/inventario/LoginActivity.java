/*
 * Signs the user in. Saripaar checks that both fields are filled, then a POST sends the
 * URL-encoded identifier and password as a form body. An empty reply is treated as a failed login.
 * Any other reply is stored as the profile in shared preferences, where SharedPerfil later reads
 * it, and the menu opens in place of this screen. The progress dialog shown when the request
 * starts is dismissed by whichever callback ends it.
 */
package com.tortaro.project.com.inventario;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener,
        Validator.ValidationListener, Response.ErrorListener, Response.Listener<String> {

    //Entradas del usuario
    @NotEmpty(messageResId = R.string.text_error_identificacion)
    EditText edit_user;
    /**
     * Saripaar reports an empty field using the message resource given in each annotation.
     */
    @NotEmpty(messageResId = R.string.text_error_pass)
    EditText edit_pass;
    //webservice
    StringRequest stringRequest;

    SharedPerfil SP;
    //Validar campos
    Validator validator;
    //carga
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //variables
        edit_user = (EditText) findViewById(R.id.edit_user);
        edit_pass = (EditText) findViewById(R.id.edit_password);
        Button button_remember = (Button) findViewById(R.id.button_recuperar);
        Button button_enter = (Button) findViewById(R.id.button_entrar);

        button_remember.setOnClickListener(this);
        button_enter.setOnClickListener(this);

        // The validator reads this activity's annotated fields, so those fields are assigned
        // before it is created.
        validator= new Validator(this);
        validator.setValidationListener(this);
    }

    @Override
    public void onClick(View view) {
        int item = view.getId();

        if(item == R.id.button_recuperar){
            // Recovery only shows a toast, and no request is made.
            Toast.makeText(this,"Recuperar clave",Toast.LENGTH_SHORT).show();
        } else if(item == R.id.button_entrar){
            validator.validate();
        }
    }

    @Override
    public void onValidationSucceeded() {
        String ident = edit_user.getText().toString();
        String password = edit_pass.getText().toString();
        int entidad = 0;
        //peticion
        String URL = getString(R.string.server)+"entidad="+entidad;
        // Both values are URL-encoded, so "a&b" becomes "a%26b" and cannot break the us/ps pairs.
        peticion(URL, "us="+codificar(ident)+"&ps="+codificar(password));
        showProgressDialog();
    }

    private static String codificar(String valor) {
        try {
            // Rethrown unchecked because the platform always supports UTF-8.
            return URLEncoder.encode(valor, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public void peticion(String url, final String cuerpo){
        stringRequest = new StringRequest(Request.Method.POST,url,this,this){
            @Override
            public byte[] getBody() {
                return cuerpo.getBytes();
            }
        };
        RequestQueueSingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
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

    //fin de peticion, tanto error como respuesta
    @Override
    public void onErrorResponse(VolleyError error) {
        progressDialog.dismiss();
        Toast.makeText(this,R.string.text_error_peticion,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String response) {
        // An empty body is treated as a failed login and reported with the data error message.
        if(response.length()==0){
            progressDialog.dismiss();
            Toast.makeText(this,R.string.text_error_datos,Toast.LENGTH_SHORT).show();
        }else{
            //quitar los brackets del JSON
            String array2= response.replace('[', ' ').replace(']', ' ');
            System.out.println(array2);
            //Guardar datos en shared preferences
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.shared_perfil),MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The key equals the preferences file name, the same pair SharedPerfil reads, so the
            // stored value must be a JSON array for it to parse.
            editor.putString(getString(R.string.shared_perfil),response);
            editor.apply();
            menu();
            progressDialog.dismiss();
        }
    }
    public void menu(){
        Intent intent = new Intent(this,MenuActivity.class);
        startActivity(intent);
        // Finishing removes login from the back stack, so Back from the menu leaves the app
        // instead of returning here.
        finish();
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_cargando_auth));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
