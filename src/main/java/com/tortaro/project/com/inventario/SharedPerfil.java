/*
 * Loads the profile JSON array saved at login from its preferences file and keeps it in memory for
 * callers such as the inventory screen.
 */
package com.tortaro.project.com.inventario;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedPerfil {
    Context CTT;
    SharedPreferences SP;
    JSONArray array;

    public SharedPerfil(Context CTT){
        this.CTT =CTT;
        SP =  CTT.getSharedPreferences(CTT.getString(R.string.shared_perfil), Context.MODE_PRIVATE);
        String array_perfil = SP.getString(CTT.getString(R.string.shared_perfil), null);
        System.out.println("array perfil "+array_perfil);
        // No stored value gives an empty array. A value that fails to parse leaves array null, so
        // getPerfil can return null.
        if(array_perfil==null){
            this.array = new JSONArray();
        }else {
            try {
                this.array = new JSONArray(array_perfil);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONArray getPerfil(){return this.array;}

    public void clearPerfil(){
        this.array = new JSONArray();
        SP.edit().clear().commit();
    }

    /**
     * Replaces only the in-memory copy, and nothing is written back to preferences.
     */
    public void setObjectsPerfil(JSONArray array){
        this.array=array;
    }
}
