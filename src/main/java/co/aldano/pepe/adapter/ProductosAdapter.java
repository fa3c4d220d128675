/*
 * Binds a list of Producto objects to RecyclerView rows, each showing a name, a description and an
 * image from a local resource id.
 */
package co.aldano.pepe.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.aldano.pepe.R;
import co.aldano.pepe.pojo.Producto;

import java.util.List;

/**
 * Adaptador de los productos de una categoría: nombre, descripción e imagen (recurso local).
 */
public class ProductosAdapter extends RecyclerView.Adapter<ProductosAdapter.ProductosViewHolder> {

    /**
     * The list is stored by reference and must not be null; changes to it appear only after the
     * adapter is notified.
     */
    private List<Producto> items;

    public ProductosAdapter(List<Producto> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ProductosViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching it gives the row the parent's layout
        // params; RecyclerView adds the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.producto_item, viewGroup, false);
        return new ProductosViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ProductosViewHolder viewHolder, int i) {
        Producto producto = items.get(i);
        viewHolder.nombre.setText(producto.getNombre());
        viewHolder.descripcion.setText(producto.getDescripcion());
        // imageResource must hold a drawable id; Producto leaves it at 0 until set.
        viewHolder.imagen.setImageResource(producto.getImageResource());
    }

    public static class ProductosViewHolder extends RecyclerView.ViewHolder {

        public ImageView imagen;
        public TextView nombre;
        public TextView descripcion;

        /**
         * The views are looked up once per holder, so binding a recycled row skips findViewById.
         */
        public ProductosViewHolder(View v) {
            super(v);
            imagen = (ImageView) v.findViewById(R.id.productoItemImageView);
            nombre = (TextView) v.findViewById(R.id.productoItemNombreTextView);
            descripcion = (TextView) v.findViewById(R.id.productoItemDescripcionTextView);
        }
    }
}
