package co.aldano.pepe.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import co.aldano.pepe.ApplicationClass;
import co.aldano.pepe.R;
import co.aldano.pepe.adapter.CategoriasAdapter;
import co.aldano.pepe.database.DatabaseHelper;
import co.aldano.pepe.database.ImagenSliderItemDb;
import co.aldano.pepe.pojo.Catalogo;
import co.aldano.pepe.pojo.Categoria;
import co.aldano.pepe.pojo.Producto;

import com.flurry.android.FlurryAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Pantalla de la tienda: slider de imágenes de la pantalla "tienda", las categorías del catálogo y
 * un buscador que arma la URL de búsqueda de la tienda. Todo se pasa a la actividad por
 * CategoriaClickListener, salvo la pulsación larga en una categoría con productos, que los muestra.
 */
public class CatalogoFragment extends Fragment implements CategoriasAdapter.CategoriasViewHolder.ClickListener {

    public static final String TAG = CatalogoFragment.class.getSimpleName();
    public static final String CATEGORIAS = "categorias";

    private Catalogo catalogo;
    private List<Categoria> categorias;
    private DatabaseHelper dh;
    private ApplicationClass appClass;
    private CategoriaClickListener listener;
    private List<ImagenSliderItemDb> imgsdb;

    public interface CategoriaClickListener {

        void onCategoriaClick(Categoria categoria);

        void onImagenSlideTiendaClick(ImagenSliderItemDb imagen);

        void onBusquedaWebClick(String url);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "Attached CatalogoFragment");
        this.appClass = (ApplicationClass) getActivity().getApplication();
        this.dh = appClass.getDbh();
        // El llamador pone el Catalogo bajo CATEGORIAS en los argumentos.
        this.catalogo = (Catalogo) getArguments().getSerializable(CATEGORIAS);
        // La actividad debe implementar CategoriaClickListener.
        this.listener = (CategoriaClickListener) activity;
        this.imgsdb = dh.findImagenesSliderByPantalla("tienda");
        FlurryAgent.logEvent("Tienda", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Tienda");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "Catalogo Fragment Started!");
        View v = inflater.inflate(R.layout.fragment_catalogo, container, false);

        // Slider
        ViewPager pager = (ViewPager) v.findViewById(R.id.sliderTiendaViewPager);
        pager.setAdapter(new SliderTiendaPagerAdapter(getChildFragmentManager()));

        // Categorías: el adaptador puede agregar una categoría dinámica a la lista que recibe, así
        // que se le pasa una copia, y los clics se resuelven sobre esa misma copia.
        categorias = new ArrayList<Categoria>(catalogo.getCategorias());
        CategoriasAdapter adapter = new CategoriasAdapter(categorias, this, getActivity());
        RecyclerView recycler = (RecyclerView) v.findViewById(R.id.categoriasTiendaRecyclerView);
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recycler.setAdapter(adapter);

        // Búsqueda
        final EditText busqueda = (EditText) v.findViewById(R.id.busquedaTiendaEditText);
        Button buscar = (Button) v.findViewById(R.id.busquedaTiendaButton);
        buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buscar(busqueda.getText().toString());
            }
        });
        busqueda.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    buscar(textView.getText().toString());
                    return true;
                }
                return false;
            }
        });

        return v;
    }

    /**
     * Una consulta vacía no hace nada; si no, se codifica y se agrega a la URL de búsqueda.
     */
    private void buscar(String consulta) {
        if (consulta == null || consulta.trim().isEmpty()) {
            return;
        }
        try {
            String url = getString(R.string.url_busqueda_tienda) + URLEncoder.encode(consulta.trim(), "UTF-8");
            listener.onBusquedaWebClick(url);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v, int position, boolean isLongClick) {
        System.out.println("Tocado (Catalogo fragment): " + position + " " + categorias.get(position).getNombre());
        List<Producto> productos = categorias.get(position).getProductos();
        if (isLongClick && productos != null && !productos.isEmpty()) {
            // Pulsación larga: los productos de la categoría, apilados como las pantallas de detalle.
            Bundle args = new Bundle();
            args.putSerializable(ProductosFragment.CATEGORIA_ARG, categorias.get(position));
            ProductosFragment f = ProductosFragment.newInstance();
            f.setArguments(args);
            getFragmentManager().beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .add(R.id.root_frame, f).addToBackStack(null).commit();
            return;
        }
        listener.onCategoriaClick(categorias.get(position));
    }

    /**
     * Cada página es un SliderFragment nuevo; el adaptador es su escuchador y pasa el toque a la
     * actividad.
     */
    private class SliderTiendaPagerAdapter extends FragmentStatePagerAdapter implements SliderFragment.OnSliderHomeClickListener {

        public SliderTiendaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return SliderFragment.newInstance(imgsdb.get(pos), this);
        }

        @Override
        public int getCount() {
            return imgsdb.size();
        }

        @Override
        public void onImageSliderHomeClickListener(ImagenSliderItemDb img) {
            System.out.println("click imagen slider tienda");
            if (img != null) {
                listener.onImagenSlideTiendaClick(img);
            }
        }
    }
}
