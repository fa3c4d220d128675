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

import co.aldano.pepe.ApplicationClass;
import co.aldano.pepe.R;
import co.aldano.pepe.adapter.PromoListAdapter;
import co.aldano.pepe.database.DatabaseHelper;
import co.aldano.pepe.database.PromocionDb;
import co.aldano.pepe.pojo.Promocion;

import com.flurry.android.FlurryAgent;

import java.util.List;

public class PromoFragment extends Fragment implements PromoListAdapter.PromoViewHolder.PromoClickListener {

    public static final String TAG = PromoFragment.class.getSimpleName();
    public static final String PROMOS_ARG = "promos";

    private RecyclerView recyclerview;
    private List<Promocion> promociones;
    private List<PromocionDb> promocionesDb;
    private PromoListClickListener listener;
    private DatabaseHelper dh;
    private ApplicationClass appClass;


    /**
     * Sets an empty Bundle so getArguments() is non-null in onAttach, where the PROMOS_ARG lookup
     * then yields null unless a caller has added a list.
     */
    public static PromoFragment newInstance(){
        PromoFragment f = new PromoFragment();
        f.setArguments(new Bundle());
        return f;
    }

    public interface PromoListClickListener {
        public void onPromoListClick(PromocionDb promocion);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "Attached PromoFragment");
        // Arguments must be set before attach (newInstance sets empty ones). The list under
        // PROMOS_ARG is kept, but the screen and its clicks use promocionesDb.
        promociones = (List<Promocion>) getArguments().getSerializable(PROMOS_ARG);
        // The host activity must implement PromoListClickListener, or this cast throws
        // ClassCastException.
        listener = (PromoListClickListener)activity;

        appClass = (ApplicationClass) getActivity().getApplication();
        dh = appClass.getDbh();

        promocionesDb = dh.findPromosByCliente("TODOS");

        // The true flag makes this a timed event, and onStop ends it under the same name.
        FlurryAgent.logEvent("Ofertas", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Ofertas");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "PromoFragment Started!");

        View v = inflater.inflate(R.layout.fragment_promo, container, false);
        PromoListAdapter adapter = new PromoListAdapter(promocionesDb, getActivity(), this);
        recyclerview = (RecyclerView)v.findViewById(R.id.promoRecyclerView);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(adapter);

        return v;
    }

    @Override
    public void onPromoClick(View v, int position, boolean isLongClick) {
        System.out.println("Tocada Promo (Promo fragment): " + position + " " + promocionesDb.get(position));

        // The position indexes promocionesDb directly, which matches because the adapter was built
        // from this same list; long and short clicks are handled alike.
        listener.onPromoListClick(promocionesDb.get(position));
    }
}
