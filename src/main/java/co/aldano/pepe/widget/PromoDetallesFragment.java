/*
 * Shows one promotion stored under PROMO_ARG: its image through Picasso, its name, description and
 * conditions, and an "Ir a la tienda" button. A tap on that button hands the promotion's URL to
 * the host activity through DetallePromoClickListener.
 */
package co.aldano.pepe.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import co.aldano.pepe.R;
import co.aldano.pepe.database.PromocionDb;

import com.squareup.picasso.Picasso;

/**
 * Detalle de una promoción: imagen, nombre, descripción, condiciones y el botón "Ir a la tienda",
 * que pasa la URL de la promoción a la actividad.
 */
public class PromoDetallesFragment extends Fragment {

    public static final String TAG = PromoDetallesFragment.class.getSimpleName();
    /**
     * Bundle key for the serialized PromocionDb read in onAttach.
     */
    public static final String PROMO_ARG = "promo";

    private PromocionDb promo;
    private DetallePromoClickListener listener;

    public interface DetallePromoClickListener {
        void onIrTiendaDetallePromoClick(String url);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "Attached PromoDetallesFragment");
        // The caller must put a PromocionDb under PROMO_ARG; without one, promo is null and
        // onCreateView throws on its first use.
        promo = (PromocionDb) getArguments().getSerializable(PROMO_ARG);
        // La actividad debe implementar DetallePromoClickListener.
        listener = (DetallePromoClickListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_promo_detalles, container, false);

        ImageView imagen = (ImageView) v.findViewById(R.id.imagenPromoDetalleImageView);
        TextView nombre = (TextView) v.findViewById(R.id.nombrePromoDetalleTextView);
        TextView descripcion = (TextView) v.findViewById(R.id.descripcionPromoDetalleTextView);
        TextView condiciones = (TextView) v.findViewById(R.id.condicionesPromoDetalleTextView);
        Button irTienda = (Button) v.findViewById(R.id.irTiendaPromoDetalleButton);

        // Picasso no acepta una ruta vacía: sin imagen queda el placeholder.
        if (promo.getImagen() != null && !promo.getImagen().isEmpty()) {
            // The placeholder shows while the image loads, and the same drawable replaces it if
            // loading fails.
            Picasso.with(getActivity())
                    .load(promo.getImagen())
                    .placeholder(R.drawable.home_placeholder)
                    .error(R.drawable.home_placeholder)
                    .into(imagen);
        } else {
            imagen.setImageResource(R.drawable.home_placeholder);
        }

        nombre.setText(promo.getNombre());
        descripcion.setText(promo.getDescripcion());
        condiciones.setText(promo.getCondiciones());

        irTienda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read at tap time and passed on as is, including when it is null.
                listener.onIrTiendaDetallePromoClick(promo.getUrl());
            }
        });

        return v;
    }
}
