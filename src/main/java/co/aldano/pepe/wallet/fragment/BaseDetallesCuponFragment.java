/*
 * Hosts one pass in a child container so its front and back views can swap inside the same pager
 * page. The pass travels as a Serializable in the arguments and is read back in onAttach, which
 * runs before onCreateView. onCreateView then places a CuponDetalladoFragment for that pass in
 * root_frame through the child fragment manager.
 */
package co.aldano.pepe.wallet.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.aldano.pepe.R;
import co.aldano.pepe.wallet.pojo.Pase;

public class BaseDetallesCuponFragment extends Fragment{
	public static final String PASE_SELECCIONADO = "pase";
	private static final String TAG = "RootFragment";
	Pase mPaseDeta;
	
	public static BaseDetallesCuponFragment newInstance(Pase p){
		Bundle extras = new Bundle();
		extras.putSerializable(PASE_SELECCIONADO, p);
		BaseDetallesCuponFragment f = new BaseDetallesCuponFragment();
		f.setArguments(extras);
		return f;
	}
	@Override
	public void onAttach(Activity act){
		super.onAttach(act);
		mPaseDeta = (Pase) getArguments().getSerializable(PASE_SELECCIONADO);
	}
	@Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_base_detalles, container, false);
		FragmentTransaction transaction = getChildFragmentManager()
	                .beginTransaction();
	        
	        transaction.replace(R.id.root_frame, CuponDetalladoFragment.newInstance(mPaseDeta));
	 
	        // Commit the transaction
	        transaction.commit();
		
		 return view;
	}

}
