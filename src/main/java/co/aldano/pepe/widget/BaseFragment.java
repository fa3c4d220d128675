/*
 * Builds one drawer section from the section number stored in its arguments: on attach it reports
 * that number to MainActivity, and on first creation it picks the screen for that number, parses
 * its data from CatalogoParser or PromoParser when needed, and replaces the contents of
 * R.id.root_frame with it. Numbers 1 to 7 each have their own screen; any other number gives the
 * account screen.
 */
package co.aldano.pepe.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import co.aldano.pepe.MainActivity;
import co.aldano.pepe.R;
import co.aldano.pepe.xml.CatalogoParser;
import co.aldano.pepe.xml.PromoParser;

import java.io.Serializable;

/**
 * One drawer section. Its layout holds R.id.root_frame, where it puts the section's screen and
 * where MainActivity stacks detail screens, both through the activity's fragment manager.
 */
public class BaseFragment extends Fragment {

	/**
	 * Bundle key for the section number read in onAttach and onCreateView.
	 */
	private static final String ARG_SECTION = "section";

	public static BaseFragment newInstance(int section) {
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION, section);
		BaseFragment f = new BaseFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).onSectionAttached(getArguments().getInt(ARG_SECTION));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_base, container, false);
		// After a recreation the fragment manager puts back what root_frame held, so a new screen
		// is built only on first creation.
		if (savedInstanceState == null) {
			String tag = null;
			Fragment f;
			Bundle args = new Bundle();
			switch (getArguments().getInt(ARG_SECTION)) {
			case 1:
				f = new HomeFragment();
				// Sections 1 and 2 each run their own CatalogoParser parse, so the catalog is
				// parsed again every time either is opened.
				args.putSerializable(HomeFragment.CATEGORIAS, new CatalogoParser(getActivity()).parse());
				break;
			case 2:
				f = new CatalogoFragment();
				args.putSerializable(CatalogoFragment.CATEGORIAS, new CatalogoParser(getActivity()).parse());
				break;
			case 3:
				f = new MapFragment();
				break;
			case 4:
				f = new PromoFragment();
				// The cast lets the parse result go into the Bundle; it throws at runtime if the
				// result is not Serializable.
				args.putSerializable(PromoFragment.PROMOS_ARG, (Serializable) new PromoParser(getActivity()).parse());
				break;
			case 5:
				// As MainActivity's REGISTRO case: a stored documento means the customer is logged in.
				if (getActivity().getSharedPreferences(MainActivity.USUARIO_PREFERENCES, Context.MODE_PRIVATE)
						.getString("documento", null) != null) {
					f = new IngresoClienteEspecialFragment();
				} else {
					f = new ClienteEspecialFragment();
				}
				break;
			case 6:
				f = new BlogFragment();
				break;
			case 7:
				f = new ContactoFragment();
				break;
			default:
				f = new CuentaFragment();
				// Only the account screen gets a tag, so it can be found by "MI_CUENTA".
				tag = "MI_CUENTA";
				break;
			}
			f.setArguments(args);
			getFragmentManager().beginTransaction().replace(R.id.root_frame, f, tag).commit();
		}
		return v;
	}
}
