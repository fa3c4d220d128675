/*
 * RecyclerView adapter that shows categories as cards with a name and a background picture. The
 * constructor may append one extra category rebuilt from a SharedPreferences file. Binding fills
 * each card from the list, loading the background either from a remote URL through Picasso or from
 * a drawable resource id. Taps and long presses go through the ViewHolder to a ClickListener as
 * the adapter position plus a long-click flag.
 */
package co.aldano.pepe.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.aldano.pepe.R;
import co.aldano.pepe.pojo.Categoria;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class CategoriasAdapter extends RecyclerView.Adapter<CategoriasAdapter.CategoriasViewHolder> {
    private List<Categoria> items;
    private CategoriasViewHolder.ClickListener listener;
    private Context con;

    private SharedPreferences categoriaDinamicaPref;
    private SharedPreferences.Editor categoriaDinamicaEdit;
    public static final String CATEGORIA_DINAMICA_PREFERENCES = "categoriaDinamicaPref";

    public CategoriasAdapter(List<Categoria> items, CategoriasViewHolder.ClickListener listener, Context con) {
        // The list must be non-null and non-empty: items.get(0) throws IndexOutOfBoundsException
        // on an empty list.
        System.out.println("Constructor de Adapter: " + items.get(0).getNombre());

        this.con = con;

        categoriaDinamicaPref = con.getSharedPreferences(CATEGORIA_DINAMICA_PREFERENCES, Context.MODE_PRIVATE);
        categoriaDinamicaEdit = categoriaDinamicaPref.edit();

        // Any stored value in the preferences file adds the extra category. Keys that are absent
        // read as "", so the card can have an empty name or URL. The item is added to the caller's
        // own list, so the caller sees it as well.
        if(!categoriaDinamicaPref.getAll().values().isEmpty()) {
            Categoria newCat = new Categoria();

            newCat.setUrl(categoriaDinamicaPref.getString("url", ""));
            newCat.setNombre(categoriaDinamicaPref.getString("nombre", ""));
            newCat.setImagenUrl(categoriaDinamicaPref.getString("imagen", ""));

            items.add(newCat);
        }

        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CategoriasViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.categoria_cardview, viewGroup, false);

        return new CategoriasViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CategoriasViewHolder viewHolder, int i) {
        viewHolder.setClickListener(listener);
        viewHolder.nombre.setText(items.get(i).getNombre());

        // A null or empty URL falls back to the drawable resource id from getImagen, so such items
        // need a valid resource.
        if(items.get(i).getImagenUrl() != null && !items.get(i).getImagenUrl().isEmpty()) {
            // The holder keeps its target: Picasso holds it only weakly, and cancelling the
            // previous one keeps an earlier load from landing on a recycled holder.
            Picasso.with(con).cancelRequest(viewHolder.fondo);
            Picasso.with(con).load(items.get(i).getImagenUrl()).into(viewHolder.fondo = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                    // Only a successful load changes the background. Failure and the prepare step
                    // leave the current background as it is.
                    viewHolder.relative.setBackground(new BitmapDrawable(con.getResources(), bitmap));
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        } else {
            // Cancels a pending remote load for this holder, so a bitmap that arrives late cannot
            // replace the resource background set next.
            Picasso.with(con).cancelRequest(viewHolder.fondo);
            viewHolder.relative.setBackgroundResource(items.get(i).getImagen());
        }
    }

    public static class CategoriasViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private ClickListener clickListener;

        public TextView nombre;
        public RelativeLayout relative;
        private Target fondo;

        public CategoriasViewHolder(View v) {
            super(v);

            nombre = (TextView) v.findViewById(R.id.categoriaCardTextView);
            relative = (RelativeLayout) v.findViewById(R.id.categoriaHomeRelativeLayout);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is set on every bind, so it is present once the holder has been bound.
            // The position is read at click time, so it reflects the holder's current place.
            clickListener.onClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onClick(view, getPosition(), true);
            // Returning true consumes the long press, so a normal click is not also delivered for
            // the same gesture.
            return true;
        }

        public void setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
        }

        public interface ClickListener {
            public void onClick(View view, int position, boolean isLongClick);
        }
    }

}
