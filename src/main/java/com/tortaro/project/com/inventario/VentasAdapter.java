/*
 * Feeds a ListView from a JSONArray of sales, one row per array element. Each row shows the
 * element's "descripcion" field in its text_descripcion view.
 */
package com.tortaro.project.com.inventario;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class VentasAdapter extends BaseAdapter {

    LayoutInflater inflater;
    JSONArray jsonArray;

    public VentasAdapter(Context context,JSONArray array) {
        inflater = LayoutInflater.from(context);
        this.jsonArray=array;
    }

    @Override
    public int getCount() {
        // The count is read from the array on every call, so there is exactly one row per element
        // the array holds at that moment.
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row from the ListView is reused as is, and item_ventas is inflated only when
        // none is passed.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_ventas, parent, false);
        }
        TextView descripcion = (TextView) convertView.findViewById(R.id.text_descripcion);
        try {
            // optString gives an empty string when the key is absent. An element that is not a
            // JSON object throws here, and the row keeps whatever text it already held.
            descripcion.setText(jsonArray.getJSONObject(position).optString("descripcion"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
