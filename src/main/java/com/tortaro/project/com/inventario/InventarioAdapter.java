/*
 * Binds a JSON array of products to list rows, one object per row, showing its name, barcode,
 * quantity, purchase price and sale price behind fixed labels. Rows are recycled through a
 * ViewHolder stored as the view tag, so the id lookups happen only when a row is first inflated.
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

public class InventarioAdapter extends BaseAdapter {

    LayoutInflater inflater;
    JSONArray jsonArray;
    Context context;

    public InventarioAdapter(Context context,JSONArray array) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.jsonArray=array;
        this.context=context;
    }

    @Override
    public int getCount() {
        // There is one row per array element, so an empty array gives an empty list.
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the JSON object, and every item id is 0.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are cached. Otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = inflater.from(context).inflate(R.layout.item_inventario, parent, false);
            holder = new ViewHolder();

            holder.nombre = (TextView) convertView
                    .findViewById(R.id.text_nombres);
            holder.codigo = (TextView) convertView
                    .findViewById(R.id.text_codigo);
            holder.cantidad = (TextView) convertView
                    .findViewById(R.id.text_cantidad);
            holder.precioc = (TextView) convertView
                    .findViewById(R.id.text_precio_compra);
            holder.preciov = (TextView) convertView
                    .findViewById(R.id.text_precio_venta);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            // optString yields an empty string for a missing key, so such a row shows "Cantidad: "
            // instead of failing. Only an element that is not an object throws.
            String nombre = jsonArray.getJSONObject(position).optString("nombre");
            String cantidad = jsonArray.getJSONObject(position).optString("cantidad");
            String codigo = jsonArray.getJSONObject(position).optString("codigo_barras");
            String precioc = jsonArray.getJSONObject(position).optString("precioc");
            String preciov = jsonArray.getJSONObject(position).optString("preciov");

            holder.nombre.setText("Nombre: "+nombre);
            holder.codigo.setText("Código: "+codigo);
            holder.cantidad.setText("Cantidad: "+cantidad);
            holder.precioc.setText("Precio de compra: "+precioc);
            holder.preciov.setText("Precio de venta: "+preciov);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    static class ViewHolder {
        TextView nombre;
        TextView codigo;
        TextView cantidad;
        TextView precioc;
        TextView preciov;
    }

}
