/*
 * Builds the home screen: an image slider that advances by itself, filled from the database rows
 * for the home screen; a horizontal category list built from the Catalogo argument; user banners
 * chosen from values in the UsuarioPref preferences; and social links. onAttach loads the data,
 * preferences and host listener that onCreateView later reads, so it must run first. Taps on
 * categories, slider images, the registration area and the user info area are not handled here but
 * passed to the host activity through CategoriaHomeClickListener. The slider timer is started in
 * onCreateView and cancelled in onDestroyView, so each view has its own timer.
 */
package co.aldano.pepe.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.aldano.pepe.ApplicationClass;
import co.aldano.pepe.R;
import co.aldano.pepe.adapter.CategoriasAdapter;
import co.aldano.pepe.database.DatabaseHelper;
import co.aldano.pepe.database.ImagenSliderItemDb;
import co.aldano.pepe.pojo.Catalogo;
import co.aldano.pepe.pojo.Categoria;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the click listener for its own category adapter, so every position it receives indexes
 * the categorias field.
 */
public class HomeFragment extends Fragment implements CategoriasAdapter.CategoriasViewHolder.ClickListener{

	public static final String TAG = HomeFragment.class.getSimpleName();
	public static final String CATEGORIAS = "categorias";
	public static final String IMAGENES_SLIDE_HOME = "slidingImages";
	public static final String USUARIO_PREFERENCES = "UsuarioPref";

	private Catalogo catalogo;
	/**
	 * The list handed to the adapter, including any entry the adapter appends; it is rebuilt on
	 * each onCreateView and is null until the first view exists.
	 */
	private List<Categoria> categorias;
	private DatabaseHelper dh;
	private ApplicationClass appClass;
	private CategoriaHomeClickListener listener;
	/**
	 * Slider entries for the screen named home, loaded once per attach; the pager adapter reads
	 * both its size and its items directly from this list.
	 */
	private List<ImagenSliderItemDb> imgsdb;
	private SharedPreferences usuarioPref;
	private SharedPreferences.Editor usuarioEdit;
	/**
	 * Fires slider advances on a background thread; a new one is made each time the view is
	 * created.
	 */
	private Timer swipeTimer;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "Attached HomeFragment");
		this.appClass = (ApplicationClass) getActivity().getApplication();
		this.dh = appClass.getDbh();
		// The caller must put a Catalogo under CATEGORIAS in the arguments. The category list is
		// made from it, and the click handler reads that list.
		this.catalogo = (Catalogo) getArguments().getSerializable(CATEGORIAS);
		this.listener = (CategoriaHomeClickListener) activity;
		this.imgsdb = dh.findImagenesSliderByPantalla("home");
		this.usuarioPref = getActivity().getSharedPreferences(HomeFragment.USUARIO_PREFERENCES, Context.MODE_PRIVATE);
		this.usuarioEdit = usuarioPref.edit();
		// Starts a timed Flurry event that onStop closes; both calls use the same event name,
		// Home.
		FlurryAgent.logEvent("Home", true);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Home");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The slider's timer goes with its view; onCreateView starts a new one.
		swipeTimer.cancel();
	}

	@Override
	public void onClick(View v, int position, boolean isLongClick) {
		System.out.println("Tocado (Home fragment): " + position + " " + categorias.get(position).getNombre());
		this.listener.onCategoriaHomeClick(categorias.get(position));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		DisplayMetrics displaymetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int alto = displaymetrics.heightPixels;
		int ancho = displaymetrics.widthPixels;



		Log.i(TAG, "Home Fragment Started!");
		final String[] imagenes_slider = getResources().getStringArray(R.array.imagenes_slider_home);
		final View v = inflater.inflate(R.layout.fragment_home, container, false);
		final ViewPager pager = (ViewPager) v.findViewById(R.id.viewPager);
		// A stored documento marks a signed-in user; without it, only the registration entry is
		// shown.
		final String documentoUsuarioActivo = this.usuarioPref.getString("documento", null);
		final String correo = this.usuarioPref.getString("correo", null);

		RelativeLayout preregistroBanner = (RelativeLayout) v.findViewById(R.id.preregistroHomeBannerRelativeLayout);
		RelativeLayout bienvenidaBanner = (RelativeLayout) v.findViewById(R.id.bienvenidaClienteHomeBannerRelativeLayout);
		RelativeLayout ingresoRegistroCliente = (RelativeLayout) v.findViewById(R.id.ingresoRegistroClienteEspecialHomeRelativeLayout);
		LinearLayout infoUsuarioHomeLinearLayout = (LinearLayout) v.findViewById(R.id.infoUsuarioHomeLinearLayout);
		TextView puntosHome = (TextView) v.findViewById(R.id.puntosClienteCircleHomeTextView);
		TextView tipoClienteHome = (TextView) v.findViewById(R.id.tipoClienteCircleHomeTextView);
		TextView numeroPromosHome = (TextView) v.findViewById(R.id.numeroPromosClienteCircleHomeTextView);
		TextView bienvenidaText = (TextView) v.findViewById(R.id.bienvenidaClienteHomeTextView);

		// No documento, or estado P, shows only the registration entry; estado R or A shows the
		// welcome banner and info circles. Any other estado with a documento leaves all four views
		// as the layout defines them.
		if(documentoUsuarioActivo != null){

			if(usuarioPref.getString("estado", "").equalsIgnoreCase("R") || usuarioPref.getString("estado", "").equalsIgnoreCase("A")){
				preregistroBanner.setVisibility(View.GONE);
				ingresoRegistroCliente.setVisibility(View.GONE);
				bienvenidaBanner.setVisibility(View.VISIBLE);
				infoUsuarioHomeLinearLayout.setVisibility(View.VISIBLE);
				// The number and its label sit on two lines: 120 points gives 120, a line break,
				// then Puntos.
				puntosHome.setText(usuarioPref.getInt("puntos", 0) + "\nPuntos");
				String tipoCircle = usuarioPref.getString("tipo", null);
				// The tipo preference must be set in this branch. Its text is split into one word
				// per line: TIPO_UNO becomes tipo_uno, then tipo uno, then Tipo uno, then Tipo and
				// uno on two lines.
				tipoCircle = tipoCircle.toLowerCase();
				tipoCircle = StringUtils.capitalize(tipoCircle.replace("_", " "));
				tipoCircle = tipoCircle.replace(" ", "\n");
				tipoClienteHome.setText(tipoCircle);
				numeroPromosHome.setText(usuarioPref.getInt("numeroPromos", 0) + "\n Promos");
				bienvenidaText.setText("Hola, " + usuarioPref.getString("nombre", null));
				// Set only for R or A users; in the other cases this area is hidden and keeps no
				// listener.
				infoUsuarioHomeLinearLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FlurryAgent.logEvent("Navegacion Cliente Especial Home");
						listener.onInfoUsuarioHomeClick();
					}
				});

			}else if(usuarioPref.getString("estado", "").equalsIgnoreCase("P")){
				preregistroBanner.setVisibility(View.GONE);
				ingresoRegistroCliente.setVisibility(View.VISIBLE);
				bienvenidaBanner.setVisibility(View.GONE);
				infoUsuarioHomeLinearLayout.setVisibility(View.GONE);
			}



		}else{
			preregistroBanner.setVisibility(View.GONE);
			ingresoRegistroCliente.setVisibility(View.VISIBLE);
			bienvenidaBanner.setVisibility(View.GONE);
			infoUsuarioHomeLinearLayout.setVisibility(View.GONE);
		}

		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();

		android.view.ViewGroup.LayoutParams params = pager.getLayoutParams();
		// The slider fills the screen width and is three quarters as tall: a 1080-pixel-wide
		// display gives an 810-pixel-high pager.
		params.height = (int) (width * 0.75 );
		params.width = width;
		pager.setLayoutParams(params);
		// The child fragment manager ties the slide fragments to this fragment rather than to the
		// activity.
		pager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		// Created on the main thread, so work posted from the timer thread runs there, where the
		// ViewPager may be touched.
		final Handler handler = new Handler();



		// currentPage is the next page to show and wraps to 0 once it reaches the page count. With
		// 3 slides the ticks show pages 0, 1, 2, 0 and so on. The first tick shows page 0, which
		// is already on screen, so the first visible move comes on the second tick.
		final Runnable update = new Runnable() {
			int currentPage;

			@Override
			public void run() {
				if (currentPage == pager.getAdapter().getCount()) {
					currentPage = 0;
				}

				pager.setCurrentItem(currentPage++, true);
			}
		};

		swipeTimer = new Timer();
		swipeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(update);
			}
		}, 1000, 5000);

		// The adapter may append the dynamic category to the list it gets: each view gets a copy,
		// so a view made again (Back to Home) does not list it twice.
		categorias = new ArrayList<Categoria>(catalogo.getCategorias());
		final CategoriasAdapter adapter = new CategoriasAdapter(categorias, this, getActivity());
		RecyclerView recHorizontal = (RecyclerView) v.findViewById(R.id.categoriaHorizontalRecyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
		recHorizontal.setLayoutManager(layoutManager);
		recHorizontal.setAdapter(adapter);

		RelativeLayout ingresoRegistroRelative = (RelativeLayout) v.findViewById(R.id.ingresoRegistroClienteEspecialHomeRelativeLayout);

		// This is the same view as ingresoRegistroCliente above. Its tap is logged with Home as
		// the source and then passed to the host activity.
		ingresoRegistroRelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> flurryParams = new HashMap<String, String>();
				flurryParams.put("Desde", "Home");
				FlurryAgent.logEvent("Navegacion Cliente Especial", flurryParams);
				listener.onRegistroIngresoHomeClick();
			}
		});

		ImageView facebookHome = (ImageView) v.findViewById(R.id.facebookHome);
		ImageView twitterHome = (ImageView) v.findViewById(R.id.twitterHome);
		ImageView youtubeHome = (ImageView) v.findViewById(R.id.youtubeHome);

		// Tries the link in R.string.instagram_app first. If no activity can handle it,
		// startActivity throws and the catch opens R.string.instagram_url instead.
		twitterHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					Map<String,String> flurryParams = new HashMap<String, String>();
					flurryParams.put("Nombre", "Twitter");
					FlurryAgent.logEvent("Red Social Click", flurryParams);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.instagram_app)));
					startActivity(intent);
				} catch (Exception e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(getActivity().getString(R.string.instagram_url))));
				}
			}
		});

		facebookHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String,String> flurryParams = new HashMap<String, String>();
				flurryParams.put("Nombre", "Facebook");
				FlurryAgent.logEvent("Red Social Click", flurryParams);
				// The link is chosen by getOpenFacebookIntent, which checks for the installed app
				// before starting, instead of catching a failed start.
				Intent facebookIntent = getOpenFacebookIntent(getActivity());
				startActivity(facebookIntent);
			}
		});

		youtubeHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String,String> flurryParams = new HashMap<String, String>();
				flurryParams.put("Nombre", "Youtube");
				FlurryAgent.logEvent("Red Social Click", flurryParams);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getActivity().getString(R.string.youtube_channel_url)));
				startActivity(intent);
			}
		});

		return v;
	}

	/**
	 * Returns an intent for the facebook_app link when the package com.facebook.katana is
	 * installed. getPackageInfo throws when it is not, and the intent then uses facebook_url.
	 */
	public Intent getOpenFacebookIntent(Context context) {
		Intent intent;
		try {
			context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.facebook_app)));
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.facebook_url)));
		}
		return intent;
	}

	/**
	 * Makes one SliderFragment per imgsdb entry; the state adapter keeps only saved state for
	 * pages that are off screen. It is also each slide's click listener and forwards the tapped
	 * image to the host activity.
	 */
	private class MyPagerAdapter extends FragmentStatePagerAdapter implements SliderFragment.OnSliderHomeClickListener{

		public MyPagerAdapter(FragmentManager fm) {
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
			System.out.println("click imagen slider ");
			listener.onImagenSlideHomeClick(img);
		}
	}


	/**
	 * Must be implemented by the host activity, since onAttach casts the activity to this type.
	 */
	public interface CategoriaHomeClickListener {

		void onCategoriaHomeClick(Categoria categoria);

		void onImagenSlideHomeClick(ImagenSliderItemDb imagen);

		void onRegistroIngresoHomeClick();

		void onInfoUsuarioHomeClick();

	}

}
