/*
 * Shows the products of one Categoria as a vertical list: onAttach reads the Categoria from the
 * fragment arguments, and onCreateView hands its products to a ProductosAdapter inside a
 * RecyclerView with a linear layout manager. The Categoria must be present before the view is
 * created, because onCreateView reads it without a check.
 */
package co.aldano.pepe.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.aldano.pepe.R;
import co.aldano.pepe.adapter.ProductosAdapter;
import co.aldano.pepe.pojo.Categoria;

public class ProductosFragment extends Fragment {

    public static final String TAG = ProductosFragment.class.getSimpleName();
    public static final String CATEGORIA_ARG = "productos";

    private RecyclerView recyclerview;
    private Categoria categoriaSeleccionada;

    /**
     * Returns a fragment with no arguments, so callers must set a Bundle holding a Categoria under
     * CATEGORIA_ARG before it attaches, since onAttach reads it from there.
     */
    public static ProductosFragment newInstance(){
        return new ProductosFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "Attached ProductosFragment");
        categoriaSeleccionada = (Categoria) getArguments().getSerializable(CATEGORIA_ARG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "Productos Fragment Started!");

        View v = inflater.inflate(R.layout.fragment_productos, container, false);
        ProductosAdapter adapter = new ProductosAdapter(categoriaSeleccionada.getProductos());
        recyclerview = (RecyclerView)v.findViewById(R.id.productosRecyclerView);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);

        return v;
    }
}
