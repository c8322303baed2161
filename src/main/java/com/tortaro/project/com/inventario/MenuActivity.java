/*
 * Main menu with three tiles: inventory, sales and exit. Exit wipes the stored profile and returns
 * to the login screen.
 */
package com.tortaro.project.com.inventario;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

public class MenuActivity extends AppCompatActivity implements View.OnClickListener {
    LinearLayout linear_inventario;
    LinearLayout linear_ventas;
    LinearLayout linear_salir;
    SharedPreferences SP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        linear_inventario = (LinearLayout) findViewById(R.id.linear_inventario);
        linear_ventas = (LinearLayout) findViewById(R.id.linear_ventas);
        linear_salir = (LinearLayout) findViewById(R.id.linear_salir);

        linear_inventario.setOnClickListener(this);
        linear_ventas.setOnClickListener(this);
        linear_salir.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();

        if (id == R.id.linear_inventario) {
            intent = new Intent(this, InventarioActivity.class);
            startActivity(intent);
        }else if (id == R.id.linear_ventas) {
            intent = new Intent(this, VentasActivity.class);
            startActivity(intent);
        }else if (id == R.id.linear_salir) {
            //borrar sesión
            SP = getSharedPreferences(getString(R.string.shared_perfil),MODE_PRIVATE);
            // commit writes synchronously, so the profile is gone before LoginActivity starts.
            // clear() empties the whole preferences file, not just the profile key.
            SP.edit().clear().commit();
            intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
            // Finishing the menu keeps Back on the login screen from reopening it.
            finish();
        }
    }
}
