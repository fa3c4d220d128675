/*
 * Shows one store's details. onAttach reads a serialized UbicacionDb and a two-number current
 * position from the fragment arguments. onCreateView, which the framework calls after onAttach,
 * copies the store's name, address, phone and description into the layout's text views. The
 * distance row appears only when the store has both coordinates and the current position is not
 * {0, 0}. In that case the meters from Location.distanceBetween are turned into text by
 * textoDistancia.
 */
package co.aldano.pepe.widget;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.aldano.pepe.R;
import co.aldano.pepe.database.UbicacionDb;

import java.util.Locale;

/**
 * Detalle de una tienda: nombre, dirección, teléfono, descripción, la distancia desde la ubicación
 * actual (si se conoce).
 */
public class UbicacionFragment extends Fragment {

    public static final String TAG = UbicacionFragment.class.getSimpleName();
    public static final String UBICACION_ARG = "ubicacion";
    public static final String UBICACION_ACTUAL_ARG = "ubicacionActual";

    private UbicacionDb ubicacion;
    // {0, 0} cuando no se conoce la ubicación actual
    private double[] ubicacionActual;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "Attached UbicacionFragment");
        ubicacion = (UbicacionDb) getArguments().getSerializable(UBICACION_ARG);
        // The array needs at least two elements; a null array here fails at the first read in
        // onCreateView.
        ubicacionActual = getArguments().getDoubleArray(UBICACION_ACTUAL_ARG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ubicacion, container, false);

        TextView nombre = (TextView) v.findViewById(R.id.nombreUbicacionTextView);
        TextView direccion = (TextView) v.findViewById(R.id.direccionUbicacionTextView);
        TextView telefono = (TextView) v.findViewById(R.id.telefonoUbicacionTextView);
        TextView descripcion = (TextView) v.findViewById(R.id.descripcionUbicacionTextView);
        TextView distancia = (TextView) v.findViewById(R.id.distanciaUbicacionTextView);

        nombre.setText(ubicacion.getNombre());
        direccion.setText(ubicacion.getDireccion());
        telefono.setText(ubicacion.getTelefono());
        descripcion.setText(ubicacion.getDescripcion());

        boolean tiendaConCoordenadas = ubicacion.getLatitud() != null && ubicacion.getLongitud() != null;
        // Only the exact pair {0, 0} means unknown; {0, -74.06} still counts as a known position.
        boolean ubicacionConocida = !(ubicacionActual[0] == 0 && ubicacionActual[1] == 0);

        if (tiendaConCoordenadas && ubicacionConocida) {
            // distanceBetween writes meters into results[0]; one slot is enough because bearings
            // go only into later slots.
            float[] resultados = new float[1];
            Location.distanceBetween(ubicacionActual[0], ubicacionActual[1],
                    ubicacion.getLatitud(), ubicacion.getLongitud(), resultados);
            distancia.setText(textoDistancia(resultados[0]));
            distancia.setVisibility(View.VISIBLE);
        } else {
            distancia.setVisibility(View.GONE);
        }

        return v;
    }

    /**
     * Por ejemplo "A 850 m" o "A 1,2 km".
     */
    static String textoDistancia(float metros) {
        Locale es = new Locale("es", "CO");
        if (metros < 1000) {
            // The check uses the raw value, so 999.6 m rounds to "A 1000 m" rather than switching
            // to km.
            return String.format(es, "A %d m", Math.round(metros));
        }
        // The es-CO locale prints a comma decimal separator: 1234 m becomes 1.234, shown as "A 1,2
        // km".
        return String.format(es, "A %.1f km", metros / 1000f);
    }
}
