/*
 * Shows one special-customer benefit, chosen by the number in the BENEFICIO_ARG argument, by
 * reading the same index from three parallel resource arrays: titles, texts and images. The number
 * is read on attach and used when the view is built.
 */
package co.aldano.pepe.widget;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import co.aldano.pepe.R;

/**
 * Detalle de un beneficio de cliente especial (1 Verde, 2 Black, 3 Mi Tarjeta, 4 Baby,
 * 5 Colpatria, 6 Abuelitos): título, imagen y texto de los arreglos de recursos.
 */
public class BeneficioClienteEspecialFragment extends Fragment {

    public static final String TAG = BeneficioClienteEspecialFragment.class.getSimpleName();
    public static final String BENEFICIO_ARG = "beneficio";

    private int beneficio;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "Attached BeneficioClienteEspecialFragment");
        // A missing argument gives 0, so indice becomes -1 and the array reads below throw.
        beneficio = getArguments().getInt(BENEFICIO_ARG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_beneficio_cliente_especial, container, false);

        String[] titulos = getResources().getStringArray(R.array.beneficios_titulos);
        String[] textos = getResources().getStringArray(R.array.beneficios_textos);
        // The typed array is only needed for one resource id and is recycled right after that
        // read.
        TypedArray imagenes = getResources().obtainTypedArray(R.array.beneficios_imagenes);

        // Los beneficios van de 1 a 6; los arreglos, de 0 a 5.
        int indice = beneficio - 1;

        ImageView imagen = (ImageView) v.findViewById(R.id.beneficioImageView);
        TextView titulo = (TextView) v.findViewById(R.id.beneficioTituloTextView);
        TextView texto = (TextView) v.findViewById(R.id.beneficioTextoTextView);

        // If entry indice holds no resource, beneficio1 is shown instead; for example beneficio 3
        // reads entry 2.
        imagen.setImageResource(imagenes.getResourceId(indice, R.drawable.beneficio1));
        imagenes.recycle();
        // The three arrays must list the benefits in the same order and have at least six entries,
        // or a valid beneficio shows mixed data or throws.
        titulo.setText(titulos[indice]);
        texto.setText(textos[indice]);

        return v;
    }
}
