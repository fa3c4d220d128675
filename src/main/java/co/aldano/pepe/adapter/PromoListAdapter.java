/*
 * Shows stored promotions in a RecyclerView, each row sized from the screen width and showing the
 * promotion's name and its remote image. Rows are created with a fixed height. On each bind, the
 * shared click listener is attached to the holder and Picasso loads the image, or a placeholder is
 * set. Taps and long presses on a row go to the constructor's listener with the row's position.
 */
package co.aldano.pepe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.aldano.pepe.R;
import co.aldano.pepe.database.PromocionDb;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adaptador de la lista de promociones: cada fila muestra la imagen (Picasso) y el nombre.
 */
public class PromoListAdapter extends RecyclerView.Adapter<PromoListAdapter.PromoViewHolder> {

    // IngresoClienteEspecialFragment calcula el alto de la lista como ancho de pantalla / esta
    // proporción por fila, así que cada fila mide eso.
    public static final double PROPORCION_FILA = 1.707;

    /**
     * Promotions in display order; positions reported to the listener index into this list.
     */
    private List<PromocionDb> items;
    /**
     * Used for the screen metrics and as Picasso's context.
     */
    private Context con;
    /**
     * One listener shared by every holder.
     */
    private PromoViewHolder.PromoClickListener listener;

    public PromoListAdapter(List<PromocionDb> items, Context con, PromoViewHolder.PromoClickListener listener) {
        this.items = items;
        this.con = con;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PromoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.promo_item, viewGroup, false);
        // Example: a 1080 px wide screen gives 1080 / 1.707 = 632.7, cast to a row height of 632
        // px.
        int ancho = con.getResources().getDisplayMetrics().widthPixels;
        // The params exist because inflate was given the parent.
        v.getLayoutParams().height = (int) (ancho / PROPORCION_FILA);
        return new PromoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PromoViewHolder viewHolder, int i) {
        // Se asigna en cada bind porque los holders se reciclan.
        viewHolder.setClickListener(listener);

        PromocionDb promo = items.get(i);
        viewHolder.nombre.setText(promo.getNombre());

        // Picasso no acepta una ruta vacía: sin imagen queda el placeholder.
        if (promo.getImagen() != null && !promo.getImagen().isEmpty()) {
            Picasso.with(con)
                    .load(promo.getImagen())
                    .placeholder(R.drawable.home_placeholder)
                    .error(R.drawable.home_placeholder)
                    .fit()
                    .centerCrop()
                    .into(viewHolder.imagen);
        } else {
            // Cancelling any pending load keeps a recycled row from later receiving the image of
            // the promotion it showed before.
            Picasso.with(con).cancelRequest(viewHolder.imagen);
            viewHolder.imagen.setImageResource(R.drawable.home_placeholder);
        }
    }

    public static class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * Null until onBindViewHolder sets it; onClick and onLongClick rely on that.
         */
        private PromoClickListener clickListener;

        public ImageView imagen;
        public TextView nombre;

        public PromoViewHolder(View v) {
            super(v);

            imagen = (ImageView) v.findViewById(R.id.promoItemImageView);
            nombre = (TextView) v.findViewById(R.id.promoItemNombreTextView);

            // The whole row, not just the image or text, reacts to taps and long presses.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getPosition gives the row's position at the moment of the tap.
            clickListener.onPromoClick(view, getPosition(), false);
        }

        @Override
        public boolean onLongClick(View view) {
            clickListener.onPromoClick(view, getPosition(), true);
            // Returning true consumes the long press, so it is not also delivered as a plain
            // click.
            return true;
        }

        public void setClickListener(PromoClickListener clickListener) {
            this.clickListener = clickListener;
        }

        /**
         * isLongClick tells a long press apart from a tap on the same row.
         */
        public interface PromoClickListener {
            public void onPromoClick(View v, int position, boolean isLongClick);
        }
    }
}
