/*
 * Hosts a screen made of a navigation drawer, a custom logo action bar and a root container into
 * which fragment callbacks push new screens. On creation it loads department and city data from
 * the server into the local database when both tables are empty, registers the device for push
 * messages through GCM when Play Services are usable, and opens a drawer section when launched
 * with a NAV extra. Most callbacks follow one pattern: pack the clicked item into a Bundle, create
 * the target fragment and add it to R.id.root_frame, usually with a back stack entry so Back
 * returns to the previous screen. Login state is read from the USUARIO_PREFERENCES file, and GCM
 * state from a separate file shared by getRegistrationId, storeRegistrationId and
 * onRegistrationComplete. onBackPressed closes or opens the drawer, steps back inside a web page,
 * or pops fragments.
 */
package co.aldano.pepe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import co.aldano.pepe.adapter.CategoriasAdapter;
import co.aldano.pepe.adapter.PromoListAdapter;
import co.aldano.pepe.database.DatabaseHelper;
import co.aldano.pepe.database.ImagenSliderItemDb;
import co.aldano.pepe.database.PromocionDb;
import co.aldano.pepe.database.UbicacionDb;
import co.aldano.pepe.notifications.GcmBackendRegistration;
import co.aldano.pepe.notifications.GcmRegistration;
import co.aldano.pepe.pojo.Categoria;
import co.aldano.pepe.pojo.Departamento;
import co.aldano.pepe.pojo.ImagenesSlider;
import co.aldano.pepe.util.Utilidades;
import co.aldano.pepe.widget.BaseFragment;
import co.aldano.pepe.widget.BeneficioClienteEspecialFragment;
import co.aldano.pepe.widget.BlogFragment;
import co.aldano.pepe.widget.CatalogoFragment;
import co.aldano.pepe.widget.ClienteEspecialFragment;
import co.aldano.pepe.widget.CuentaFragment;
import co.aldano.pepe.widget.HomeFragment;
import co.aldano.pepe.widget.IngresoClienteEspecialFragment;
import co.aldano.pepe.widget.MapFragment;
import co.aldano.pepe.widget.PromoDetallesFragment;
import co.aldano.pepe.widget.PromoFragment;
import co.aldano.pepe.widget.UbicacionFragment;
import co.aldano.pepe.widget.WebFragment;
import co.aldano.pepe.xml.PromoParser;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The implemented interfaces let drawer, catalog, map, home, blog, promo and customer-account
 * fragments and adapters hand their clicks back here, so the screen changes they trigger are
 * performed by this activity.
 */
public class MainActivity extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks,
		CatalogoFragment.CategoriaClickListener,
		MapFragment.OnMapMarkerClickedListener,
		CategoriasAdapter.CategoriasViewHolder.ClickListener,
		HomeFragment.CategoriaHomeClickListener,
		BlogFragment.BlogClickListener,
		PromoListAdapter.PromoViewHolder.PromoClickListener,
		PromoFragment.PromoListClickListener,
		PromoDetallesFragment.DetallePromoClickListener,
		GcmRegistration.OnRegistrationCompleteListener,
		ClienteEspecialFragment.BeneficioClienteEspecialClickListener,
		IngresoClienteEspecialFragment.IngresoClienteClickListener,
		CuentaFragment.MiCuentaClickListener
	{

	private static String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Public so other classes can open the same preferences file; this activity reads its
	 * "documento" key to decide whether a customer is logged in, and sends "documento" and "tipo"
	 * as login tags.
	 */
	public static final String USUARIO_PREFERENCES = "UsuarioPref";
	static final String PREFERENCES_SLIDER = "imagenesSlide";

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;
	/**
	 * Obtained by casting getApplication() in onCreate, which requires the manifest to declare
	 * ApplicationClass as the application class; otherwise onCreate throws ClassCastException.
	 */
	private ApplicationClass appClass;
	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;

	/**
	 * Filled on the background thread by ConsultaCiudadesDepartamentos and then written to the
	 * database; it stays null until that task parses a response.
	 */
	private List<Departamento> departamentosList;
	/**
	 * Database helper taken from the application object, used both on the main thread in onCreate
	 * and from the background lookup task.
	 */
	private DatabaseHelper dh;

	// imágenes slider home
	private ImagenesSlider imagenesHome;
	SharedPreferences imagenesSliderPreferences;
	SharedPreferences.Editor editorImagenesSlider;

	// usuario preferences
	private SharedPreferences usuarioPref;
	private SharedPreferences.Editor usuarioEdit;
	
	//notifications
	private final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	/**
	 * Wrapping the base context with Calligraphy before the activity uses it is what lets that
	 * library apply its font handling to the views this activity inflates.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		appClass = (ApplicationClass) getApplication();
		dh = appClass.getDbh();

		// The lookup runs only when both the department and the city tables are empty; if either
		// already holds rows, no network request is made on this launch.
		if (dh.findAllDepartamentos().isEmpty()
				&& dh.findAllCiudades().isEmpty()) {
			/* cargar por async task los lugares */
			new ConsultaCiudadesDepartamentos().execute();
		}
		
		// This file supplies the "documento" and "tipo" values used below.
		usuarioPref = getSharedPreferences(USUARIO_PREFERENCES, Context.MODE_PRIVATE);
		usuarioEdit = usuarioPref.edit();

		// The drawer fragment is declared in activity_main, so setContentView must run first or
		// this lookup returns null and setUp fails.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		// Installs the custom logo view as soon as the action bar exists; restoreActionBar
		// installs it again each time the options menu is built.
		addLogoToActionBar();
		
		// Push registration is attempted only when Play Services are usable; otherwise
		// checkPlayServices has already shown a resolution dialog or finished the activity.
		if (checkPlayServices()) {
	        String regid = getRegistrationId();
	
	        // An empty id means either that nothing was stored or that it was stored under another
	        // app version code, so a fresh GcmRegistration task runs and reports back through
	        // onRegistrationComplete on this activity.
	        if (regid.isEmpty()) {
	            new GcmRegistration(this, getApplicationContext()).execute();
	        } else {
	        	// An id whose "succRegBack" flag is false or missing is sent to the backend again,
	        	// and this repeats on each launch while the flag stays false.
	        	if (!getGcmPreferences().getBoolean("succRegBack", false)) {
					new GcmBackendRegistration(regid, getApplicationContext())
					.execute();	        		
	        	}
	        }
	    }
		
		// notification intent navigation
		if (getIntent().getStringExtra("NAV") != null && getIntent().getStringExtra("NAV").equalsIgnoreCase("P")) {
            // Reached when the launching intent's NAV extra equals "P" ignoring case; the extra is
            // logged to Flurry and section 4 replaces the main container, the same section the
            // drawer opens for position 3 because onNavigationDrawerItemSelected adds one.
            System.out.println("Ir a Promos");
            
            Map<String, String> flurryParams = new HashMap<String, String>();
		    flurryParams.put("Navegacion", getIntent().getStringExtra("NAV"));
		    FlurryAgent.logEvent("Notificacion Click", flurryParams);
		    
        	FragmentManager fragmentManager = getSupportFragmentManager();
    		fragmentManager
    				.beginTransaction()
    				.replace(R.id.container,
    						BaseFragment.newInstance(4)).commit();
		} else if (getIntent().getStringExtra("NAV") != null && getIntent().getStringExtra("NAV").equalsIgnoreCase("CE")) {
            // The "CE" value, in any case, does the same for section 5, matching drawer position
            // 4; any other NAV value, or none, leaves the container untouched here.
            System.out.println("Ir a Cliente Esp");
            Map<String, String> flurryParams = new HashMap<String, String>();
		    flurryParams.put("Navegacion", getIntent().getStringExtra("NAV"));
		    FlurryAgent.logEvent("Notificacion Click", flurryParams);
		    
        	FragmentManager fragmentManager = getSupportFragmentManager();
    		fragmentManager
    				.beginTransaction()
    				.replace(R.id.container,
    						BaseFragment.newInstance(5)).commit();
		}
		
		
		
	}

	/**
	 * The drawer position is shifted by one, so position 0 opens section 1. The new fragment
	 * replaces everything in R.id.container and no back stack entry is added, so Back does not
	 * return to the previous section.
	 */
	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		Log.i(TAG, "NavigationDrawerItemSelected");
		
        FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager
				.beginTransaction()
				.replace(R.id.container,
						BaseFragment.newInstance(position + 1)).commit();
	}

	/**
	 * Sets mTitle for sections 1 to 3 only; any other number leaves the previous title in place.
	 * Called from PlaceholderFragment.onAttach.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = getString(R.string.title_section1);
			break;
		case 2:
			mTitle = getString(R.string.title_section2);
			break;
		case 3:
			mTitle = getString(R.string.title_section3);
			break;
		}
	}

	/**
	 * Rebuilds the action bar each time the options menu is created: standard navigation, a
	 * freshly inflated logo view and the primary color background. The title is stored but hidden
	 * because setDisplayShowTitleEnabled is false, so the logo view is what appears.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		addLogoToActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setTitle(mTitle);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without inflating anything keeps the action bar free of menu items while
		// the drawer is closed; when it is open the superclass result is used.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// The settings item is consumed here without any action, so the superclass never handles
		// it.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens the category's URL in a WebFragment added on top of R.id.root_frame; the back stack
	 * entry lets Back remove it again.
	 */
	@Override
	public void onCategoriaClick(Categoria cat) {
		Log.i(TAG, "categoria clicked: " + cat.getNombre());
		Bundle args = new Bundle();
		args.putSerializable("url", cat.getUrl());
		WebFragment f = new WebFragment();
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).addToBackStack(null).commit();
	}

	/**
	 * Handles store slider clicks by their type string, trimmed first so surrounding spaces still
	 * match a case. The type must be non-null, since switching on a null String throws
	 * NullPointerException. NONE and unknown types do nothing beyond the log line at the end.
	 */
	@Override
	public void onImagenSlideTiendaClick(ImagenSliderItemDb img) {
		switch (img.getTipo().trim()) {
		case "WEB":
			Bundle args = new Bundle();
			args.putSerializable("url", img.getUrl());
			WebFragment f = new WebFragment();
			f.setArguments(args);
			getSupportFragmentManager()
					.beginTransaction()
					.setTransition(
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.add(R.id.root_frame, f).addToBackStack(null).commit();
			break;
		case "PROMOCION":
			Bundle args1 = new Bundle();

			PromoParser p = new PromoParser(this);

			// The parser's result is cast to Serializable so it can go into the Bundle; the cast
			// succeeds only if the returned list object implements Serializable at runtime.
			args1.putSerializable("promos", (Serializable) p.parse());
			PromoFragment f1 = new PromoFragment();
			f1.setArguments(args1);
			getSupportFragmentManager()
					.beginTransaction()
					.setTransition(
							FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
					.add(R.id.root_frame, f1).addToBackStack(null).commit();
			break;
		case "REGISTRO":
			// A stored "documento" marks a logged-in customer, who gets
			// IngresoClienteEspecialFragment; without it ClienteEspecialFragment is shown. Neither
			// transaction adds a back stack entry, so Back does not pop these fragments.
			String documentoUsuarioActivo = usuarioPref.getString("documento", null);
			
			if (documentoUsuarioActivo != null ) {
				Bundle args2 = new Bundle();
				IngresoClienteEspecialFragment clienteFragment = new IngresoClienteEspecialFragment();
				clienteFragment.setArguments(args2);
				getSupportFragmentManager()
						.beginTransaction()
						.setTransition(
								FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.add(R.id.root_frame, clienteFragment).commit();												
			} else {
				Bundle args2 = new Bundle();
				ClienteEspecialFragment clienteFragment = new ClienteEspecialFragment();
				clienteFragment.setArguments(args2);
				getSupportFragmentManager()
						.beginTransaction()
						.setTransition(
								FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.add(R.id.root_frame, clienteFragment).commit();								
			}
			break;
		case "NONE":
			break;
		default:
			break;
		}
		System.out.println("click imagen slider Tienda Main: " + img.getImagen()
				+ " tipo: " + img.getTipo());
	}

	@Override
	public void onBusquedaWebClick(String url) {
		Bundle args = new Bundle();
		args.putSerializable("url", url);
		WebFragment f = new WebFragment();
		f.setArguments(args);
		getSupportFragmentManager()
				.beginTransaction()
				.setTransition(
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).addToBackStack(null).commit();
	}

	/**
	 * Passes the chosen location and the user's current coordinates to UbicacionFragment. When no
	 * current location is known the array keeps Java's default {0.0, 0.0}, so the fragment
	 * receives those zeros rather than null.
	 */
	@Override
	public void onMapMarkerClick(UbicacionDb seleccionada,
			Location ubicacionActual) {
		Log.i(TAG, "ubicacion clicked: " + seleccionada.getNombre());
		double[] latLongActuales = new double[2];
		
		if (ubicacionActual != null) {
			latLongActuales[0] = ubicacionActual.getLatitude();
			latLongActuales[1] = ubicacionActual.getLongitude();			
		}

		Bundle args = new Bundle();
		args.putSerializable("ubicacion", seleccionada);
		args.putDoubleArray("ubicacionActual", latLongActuales);
		UbicacionFragment f = new UbicacionFragment();
		f.setArguments(args);
		getSupportFragmentManager()
				.beginTransaction()
				.setTransition(
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).addToBackStack(null).commit();
	}

	/**
	 * Adapter item clicks are only logged with their position; long and short clicks are treated
	 * alike.
	 */
	@Override
	public void onClick(View v, int position, boolean isLongClick) {
		System.out.println("Tocado: " + position);
	}

	/**
	 * Used in order to change the custom action bar with logo
	 */
	public void addLogoToActionBar() {
		// Inflating with a null parent means the root layout parameters of custom_actionbar are
		// not applied; each call inflates a new view and replaces the previous custom view.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowCustomEnabled(true);

		View header = LayoutInflater.from(this).inflate(
				R.layout.custom_actionbar, null);
		actionBar.setCustomView(header);
	}

	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber) {
			// The section number travels in the arguments Bundle rather than a constructor
			// parameter so it survives the framework recreating the fragment through the empty
			// constructor.
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_main, container,
					false);
			return rootView;
		}

		/**
		 * Attaching reports the section number to the activity so mTitle follows the shown
		 * section. It requires the host to be MainActivity and the fragment to have been built by
		 * newInstance, since getArguments returns null otherwise.
		 */
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			((MainActivity) activity).onSectionAttached(getArguments().getInt(
					ARG_SECTION_NUMBER));
		}
	}

	/**
	 * Same flow as onCategoriaClick, but the category name is also logged to Flurry under
	 * "Categoria Home Seleccionada".
	 */
	@Override
	public void onCategoriaHomeClick(Categoria cat) {
		Map<String, String> flurryParams = new HashMap<String, String>();
	    flurryParams.put("Categoria", cat.getNombre());
	    FlurryAgent.logEvent("Categoria Home Seleccionada", flurryParams);
	    
		Bundle args = new Bundle();
		args.putSerializable("url", cat.getUrl());
		WebFragment f = new WebFragment();
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).addToBackStack(null).commit();

	}

	/**
	 * Opens ClienteEspecialFragment from the home screen with a back stack entry, so Back returns
	 * to the home screen.
	 */
	@Override
	public void onRegistroIngresoHomeClick() {
		Bundle args = new Bundle();
		ClienteEspecialFragment f = new ClienteEspecialFragment();
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction()
								   .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).addToBackStack(null).commit();
	}

	/**
	 * Home slider counterpart of onImagenSlideTiendaClick. The type is compared without trimming,
	 * so a value with surrounding spaces falls to the default case and does nothing; the WEB and
	 * PROMOCION transactions here set no transition. PROMOCION and REGISTRO clicks are logged to
	 * Flurry with the target section name.
	 */
	@Override
	public void onImagenSlideHomeClick(ImagenSliderItemDb img) {
		switch (img.getTipo()) {
		case "WEB":
			Bundle args = new Bundle();
			args.putSerializable("url", img.getUrl());
			WebFragment f = new WebFragment();
			f.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.root_frame, f).addToBackStack(null).commit();
			break;
		case "PROMOCION":
			Map<String, String> flurryParams2 = new HashMap<String, String>();
		    flurryParams2.put("Navegacion", "Ofertas");
		    FlurryAgent.logEvent("Imagenes Home Click", flurryParams2);
		    
			Bundle args1 = new Bundle();

			PromoParser p = new PromoParser(this);

			args1.putSerializable("promos", (Serializable) p.parse());
			PromoFragment f1 = new PromoFragment();
			f1.setArguments(args1);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.root_frame, f1).addToBackStack(null).commit();
			break;
		case "REGISTRO":
			Map<String, String> flurryParams = new HashMap<String, String>();
		    flurryParams.put("Navegacion", "Cliente Especial");
		    FlurryAgent.logEvent("Imagenes Home Click", flurryParams);
		    
			// As in the store slider, a stored document chooses between
			// IngresoClienteEspecialFragment and ClienteEspecialFragment, and neither is put on
			// the back stack.
			String documentoUsuarioActivo = usuarioPref.getString("documento", null);
			
			if (documentoUsuarioActivo != null ) {
				Bundle args2 = new Bundle();
				IngresoClienteEspecialFragment clienteFragment = new IngresoClienteEspecialFragment();
				clienteFragment.setArguments(args2);
				getSupportFragmentManager()
						.beginTransaction()
						.setTransition(
								FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.add(R.id.root_frame, clienteFragment).commit();												
			} else {
				Bundle args2 = new Bundle();
				ClienteEspecialFragment clienteFragment = new ClienteEspecialFragment();
				clienteFragment.setArguments(args2);
				getSupportFragmentManager()
						.beginTransaction()
						.setTransition(
								FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
						.add(R.id.root_frame, clienteFragment).commit();								
			}
			break;
		case "NONE":
			break;
		default:
			break;
		}
		System.out.println("click imagen slider Main: " + img.getImagen()
				+ " tipo: " + img.getTipo());
	}

	/**
	 * Shows the logged-in customer fragment without a back stack entry, so Back does not remove
	 * it.
	 */
	@Override
	public void onInfoUsuarioHomeClick() {
		Bundle args = new Bundle();
		IngresoClienteEspecialFragment f = new IngresoClienteEspecialFragment();
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).commit();
	}

	@Override
	public void onBlogClick(String url) {
		Log.i(TAG, "blog clicked: " + url);
		Bundle args = new Bundle();
		args.putSerializable("url", url);
		WebFragment f = new WebFragment();
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).addToBackStack(null).commit();
	}

	@Override
	public void onPromoClick(View v, int position, boolean isLongClick) {
	}

	/**
	 * Opens the details of the promotion chosen from the list; the PromocionDb object is stored as
	 * a Serializable under "promo".
	 */
	@Override
	public void onPromoListClick(PromocionDb prom) {
		System.out.println("promo clicked!");
		Bundle args = new Bundle();
		args.putSerializable("promo", prom);
		PromoDetallesFragment f = new PromoDetallesFragment();
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).addToBackStack(null).commit();
		
	}
	
    /**
	 * Ir a tienda en detalle en promo
	 */
	@Override
	public void onIrTiendaDetallePromoClick(String url) {
		// Unlike the other web openers this uses replace, which removes every fragment currently
		// in R.id.root_frame, including the promotion details; the back stack entry lets Back
		// restore them.
		Log.i(TAG, "ir a tienda: " + url);
		Bundle args = new Bundle();
		args.putSerializable("url", url);
		WebFragment f = new WebFragment();
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(R.id.root_frame, f).addToBackStack(null).commit();
	}	

	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
	    // Returns true only on SUCCESS. A recoverable problem shows the Play Services resolution
	    // dialog with this request code; anything else finishes the activity. In both failure
	    // cases onCreate skips push registration.
	    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
	    if (resultCode != ConnectionResult.SUCCESS) {
	        if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
	            GooglePlayServicesUtil.getErrorDialog(resultCode, this,
	                    PLAY_SERVICES_RESOLUTION_REQUEST).show();
	        } else {
	            Log.i(TAG, "This device is not supported.");
	            finish();
	        }
	        return false;
	    }
	    return true;
	}

	/**
	 * Gets the current registration id for application on GCM service, if there is one.
	 *
	 * @return registration id, or empty string if the registration is not
	 *         complete.
	 */
	private String getRegistrationId() {
	    // An empty string is the "no usable id" signal for the callers: nothing stored, or stored
	    // under a different version code.
	    final SharedPreferences prefs = getGcmPreferences();
	    String registrationId = prefs.getString("registration_id", "");
	    if (registrationId.isEmpty()) {
	        Log.i(TAG, "Registration not found.");
	        return "";
	    }
	    // Check if app was updated; if so, it must clear the registration ID
	    // since the existing regID is not guaranteed to work with the new
	    // app version.
	    int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
	    // The stored version defaults to Integer.MIN_VALUE, so an id saved without a version
	    // counts as belonging to another version. Example: an id saved at version code 5 with the
	    // app now at 6 returns "", and onCreate starts a new registration.
	    int currentVersion = getAppVersion();
	    if (registeredVersion != currentVersion) {
	        Log.i(TAG, "App version changed.");
	        return "";
	    }
	    return registrationId;
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private int getAppVersion() {
	    // The version code comes from this app's own package info; the checked
	    // NameNotFoundException is rethrown unchecked so callers need no handling.
	    try {
	        PackageInfo packageInfo = getPackageManager()
	                .getPackageInfo(getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private SharedPreferences getGcmPreferences() {
	    // All GCM state lives in this one file under the keys "registration_id", "appVersion" and
	    // "succRegBack".
	    return getSharedPreferences("PepeGangaGcm",
	            Context.MODE_PRIVATE);
	}

	/**
	 * Stores the registration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 *
	 * @param regId registration ID
	 */
	private void storeRegistrationId(String regId) {
	    // The id is stored with the current version code so getRegistrationId can reject it after
	    // an upgrade; commit writes synchronously, so the flag read in onRegistrationComplete
	    // right afterwards sees the new value.
	    final SharedPreferences prefs = getGcmPreferences();
	    int appVersion = getAppVersion();
	    Log.i(TAG, "Saving regId on app version " + appVersion);
	    SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("registration_id", regId);
	    editor.putInt("appVersion", appVersion);
	    // A new id has not reached the backend yet, so onRegistrationComplete sends it.
	    editor.putBoolean("succRegBack", false);
	    editor.commit();
	}
	
	@Override
	public void onRegistrationComplete(String regId) {
		// Called when GcmRegistration finishes. The id is stored even when empty, in which case
		// getRegistrationId returns "" on the next launch and registration runs again.
		storeRegistrationId(regId);
		
		if (!regId.isEmpty()) {
        	// storeRegistrationId has just set this flag to false, so this check passes and a
        	// non-empty id is always sent to the backend here.
        	if (!getGcmPreferences().getBoolean("succRegBack", false)) {
				new GcmBackendRegistration(regId, getApplicationContext())
				.execute();	        		
        	}			

			Log.d(TAG, "Dispositivo registrado [" + regId + "]");
		}		
	}

	/**
	 * Beneficios Cliente Ingreso
	 */	
	@Override
	public void onBeneficioClienteEspecialClick(int beneficio) {
		Log.i(TAG, "beneficio clicked: " + beneficio);
		// The benefit number is passed as an int argument under "beneficio";
		// onBeneficioIngresoClienteClick opens the same fragment the same way from the logged-in
		// screen.
		Bundle args = new Bundle();
		args.putInt("beneficio", beneficio);
		BeneficioClienteEspecialFragment f = new BeneficioClienteEspecialFragment();
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).addToBackStack(null).commit();		
	}

	@Override
	public void onLoginClienteEspecial(boolean loginOk) {
		// The loginOk value is only logged; the tag update and the switch to the logged-in
		// fragment happen either way, and that fragment is added without a back stack entry.
		Log.i(TAG, "cliente login OK " + loginOk);
		
	    FlurryAgent.logEvent("Login Cliente");
	    
		new UpdateTagsLogin().execute();
		
		Bundle args = new Bundle();
		IngresoClienteEspecialFragment f = new IngresoClienteEspecialFragment();
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).commit();				
	}
	
	/**
	 * Sends the logged-in user's document and type as tags for this device's registration id, on a
	 * background thread because the HTTP call blocks. Missing connectivity and IOException are
	 * only logged; nothing is reported back to the screen.
	 */
	private class UpdateTagsLogin extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			if (Utilidades.isConnected(MainActivity.this)) {
				try {
					if (enviarTags()) {
						System.out.println("Se actualizaron los tags!");
					} else {
						System.out.println("No se actualizaron los tags!");
					}	
				} catch (IOException e) {
					e.printStackTrace();
				}							
			} else {
				System.out.println("NO HAY CONEXION");
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
		
	    /**
	     * Posts a JSON array of two strings to the tags URL with the registration id appended.
	     * Example: documento "123" and tipo "A" give the body ["123", "A"]; a missing key is
	     * concatenated as the text null, giving ["null", "null"] when both are absent. Returns
	     * true only for status 200; otherwise it reads the error body for the log and returns
	     * false.
	     */
	    private boolean enviarTags() throws IOException {

	        HttpClient client = new DefaultHttpClient();
	        System.out.println("URL TAGS: " + getString(R.string.url_tags_login) + getRegistrationId());
	        HttpPost httpPost = new HttpPost(getString(R.string.url_tags_login) + getRegistrationId());
	        httpPost.setHeader("Content-Type", "application/json");
	        System.out.println("JSON TAGS: [\""+usuarioPref.getString("documento", null)+"\", \""+usuarioPref.getString("tipo", null)+"\"]");
	        httpPost.setEntity(new StringEntity("[\""+usuarioPref.getString("documento", null)+"\", \""+usuarioPref.getString("tipo", null)+"\"]", "UTF-8"));
	        HttpResponse resp = client.execute(httpPost);
	        boolean res = true;
	        if (resp.getStatusLine().getStatusCode() != 200) {

	            String res_error = EntityUtils.toString(resp.getEntity());
	            System.out.println(resp.getStatusLine().getStatusCode()
	                    + " res=" + res_error);
	            res = false;
	        }
	        return res;
	    }		
	}
	
	/**
	 * Tarjeta Fidelizacion Promo Cliente
	 */
	@Override
	public void onTarjetaFidelizacionClick(String urlPase) {
	}

	/**
	 * Detalle Promo Cliente
	 */
	@Override
	public void onPromoClienteClick(PromocionDb promo) {
		// Same flow as onPromoListClick: the promotion becomes the "promo" argument of a details
		// fragment with a back stack entry.
		Bundle args = new Bundle();
		args.putSerializable("promo", promo);
		PromoDetallesFragment f = new PromoDetallesFragment();
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).addToBackStack(null).commit();		
	}

	/**
	 * Beneficios Cliente Ingresado
	 */
	@Override
	public void onBeneficioIngresoClienteClick(int beneficio) {
		Log.i(TAG, "beneficio clicked: " + beneficio);
		Bundle args = new Bundle();
		args.putInt("beneficio", beneficio);
		BeneficioClienteEspecialFragment f = new BeneficioClienteEspecialFragment();
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).addToBackStack(null).commit();			
	}
	
	/**
	 * Clase que llama el servicio de departamentos y ciudades
	 */
	private class ConsultaCiudadesDepartamentos extends AsyncTask<Void, Void, Void> {		
		
		/**
		 * Downloads the department list with its cities and stores it, doing nothing further when
		 * offline, on a non-200 reply, or when the parsed list is null or empty.
		 */
		@Override
		protected Void doInBackground(Void... params) {			
			if (Utilidades.isConnected(MainActivity.this)) {
				try {
					Gson gson = new Gson();
					// The TypeToken keeps the generic element type that erasure would drop, so
					// Gson builds Departamento objects for the list instead of generic maps.
					Type listType = new TypeToken<List<Departamento>>(){}.getType();
					InputStream json = getJson();
					
					if (json != null ) {
						Reader reader = new InputStreamReader(json);
						departamentosList = gson.fromJson(reader, listType);
						System.out.println("Departamentos LIST: " + (departamentosList != null ? departamentosList.size() : 0));
						
						if (departamentosList != null && !departamentosList.isEmpty()) {
							dh.insertCiudadesAndDepartamentos(departamentosList);
							System.out.println("SE INSERTARON LOS DEPARTAMENTOS!");
						}
						// Closing the body releases the connection.
						reader.close();
						
						
					}
				} catch (IOException e) {
					e.printStackTrace();
				}							
			} else {
				System.out.println("NO HAY CONEXION");
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
		}
		
	    /**
	     * Returns the response body stream only for status 200; any other status consumes the body
	     * for logging and returns null, which doInBackground checks before parsing.
	     */
	    private InputStream getJson() throws IOException {

	        HttpClient client = new DefaultHttpClient();
	        HttpGet httpGet = new HttpGet(getString(R.string.url_serv) + "data/lugares");
	        HttpResponse resp = client.execute(httpGet);
	        InputStream stream = null;
	       	        
	        System.out.println(resp.getStatusLine().getStatusCode());
	        if (resp.getStatusLine().getStatusCode() != 200) {

	            String res = EntityUtils.toString(resp.getEntity());
	            System.out.println(resp.getStatusLine().getStatusCode()
	                    + " res=" + res);
	        } else {
	            HttpEntity ent = resp.getEntity();
	            stream = ent.getContent();
	        }
	        
			return stream;
	    }		
	}

	/**
	 * Logout del cliente
	 */
	@Override
	public void onLogout() {
	    // Removes the fragment tagged MI_CUENTA if one is attached, then replaces R.id.root_frame
	    // with a new CuentaFragment without a back stack entry. The two transactions are committed
	    // separately and run in that order; existing back stack entries are left in place and only
	    // their count is logged.
	    FlurryAgent.logEvent("Logout Cliente");
	    
		Fragment fragment = getSupportFragmentManager().findFragmentByTag("MI_CUENTA");
		System.out.println("FRAGMENT LOGOUT: " + fragment);
		if (fragment != null) {
			getSupportFragmentManager().beginTransaction()
					.remove(fragment).commit();
		}				
		
		Bundle args = new Bundle();
		CuentaFragment f = new CuentaFragment();
		f.setArguments(args);		
		getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.replace(R.id.root_frame, f).commit();		
		
		FragmentManager fm = getSupportFragmentManager();
		
		for(int i=0;i<fm.getBackStackEntryCount();i++)
		{
		}
		System.out.println("LOGOUT BACKSTACK********************* " + fm.getBackStackEntryCount());
	}

	@Override
	public void onRegistroIngresoMiCuentaClick() {
		Bundle args = new Bundle();
		ClienteEspecialFragment f = new ClienteEspecialFragment();
		f.setArguments(args);
		getSupportFragmentManager().beginTransaction()
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
				.add(R.id.root_frame, f).addToBackStack(null).commit();		
	}
	
	/**
	 * Back is handled in order: an open drawer is closed; with an empty back stack the drawer is
	 * opened; otherwise a WebFragment that can go back steps back in its page history; otherwise
	 * the top back stack entry is popped.
	 */
	@Override
	public void onBackPressed() {		
		System.out.println("back pressed main!");
		FragmentManager fm = getSupportFragmentManager();
		
		if (mNavigationDrawerFragment.isDrawerOpen()) {
			mNavigationDrawerFragment.closeDrawer(GravityCompat.START);
		} else if (!mNavigationDrawerFragment.isDrawerOpen() && fm.getBackStackEntryCount() == 0) {
			mNavigationDrawerFragment.openDrawer(GravityCompat.START);
		} else if (WebFragment.canGoBack()) {
			WebFragment.goBack();
		} else {
			
			System.out.println("BackStack count: " + fm.getBackStackEntryCount());
			
			if (fm.getBackStackEntryCount() > 0) {
				super.onBackPressed();
			} else {
				new AlertDialog.Builder(this)
				.setTitle("Confirmacion")
				.setMessage("Realmente desea salir de la app?")
				.setNegativeButton("No", null)
				.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            // MainActivity.super reaches the inherited Back handling directly from the
			            // anonymous listener, bypassing this override, so confirming does not
			            // re-enter the drawer and dialog logic above.
			            MainActivity.super.onBackPressed();
			        }
			    }).create().show();				
			}
				
		}
	}		
	
}
