/*
 * Renders the back side of a pass: each back field becomes a bold label and a value view, and the
 * card takes the pass background colour. A decorative background is chosen by pass type. The pass
 * comes from the arguments in onAttach, which runs before onCreateView reads it. The OK button
 * swaps root_frame back to CuponDetalladoFragment with a flip animation. onActualizarBackClick
 * edits the pass locally, flips it, and sends a background HTTP POST when Wi-Fi or mobile data is
 * connected.
 */
package co.aldano.pepe.wallet.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.aldano.pepe.R;
import co.aldano.pepe.wallet.pojo.CampoPase;
import co.aldano.pepe.wallet.pojo.Pase;
import co.aldano.pepe.wallet.util.RoundCornersDrawable;
import co.aldano.pepe.wallet.util.Utilidades;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class CuponDetalladoBackFragment extends Fragment {

	public static final String PASE_SELECCIONADO = "pase";
	
	public static final String TAG = CuponDetalladoBackFragment.class.getSimpleName();
	
	
	private Pase mPaseSeleccionado;

	/**
	 * Screen-sized bitmap drawn for eventTicket passes. It stays referenced by the
	 * RoundCornersDrawable shown as the card background.
	 */
	Bitmap bitmap;

	
	Bitmap background = null;
	Bitmap backgroundBlurred = null;
	
	/**
	 * Arguments survive fragment re-creation, so the pass is read back from them in onAttach
	 * rather than from a field set here.
	 */
	public static CuponDetalladoBackFragment newInstance(Pase p) {
		Bundle extras = new Bundle();
		extras.putSerializable(PASE_SELECCIONADO, p);
		CuponDetalladoBackFragment f = new CuponDetalladoBackFragment();
		f.setArguments(extras);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_cupon_detallado_back,
				container, false);
		
		
		System.out.println("PASE DETALLES BACK: "+mPaseSeleccionado.getBackFields());
		
		// Get the screen size in pixels.
		int height = getActivity().getResources().getDisplayMetrics().heightPixels;
		// Screen size in pixels; the margins, card height and background bitmaps below are all
		// fractions of it.
		int width = getActivity().getResources().getDisplayMetrics().widthPixels;
		
		//Views para desplegar la informacion del back.
		TextView vLabel0BackFields = (TextView) view.findViewById(R.id.txtLabel0BackFields);
		TextView vValue0BackFields = (TextView)view.findViewById(R.id.txtValue0BackFields);
		Button vAceptarButton = (Button) view.findViewById(R.id.okBackButton);
		CardView vCardView = (CardView) view.findViewById(R.id.card_view);
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutBackPass);
		ImageView vCardBackground = (ImageView) view.findViewById(R.id.card_background);
		RelativeLayout vRelativeRepeat =
				(RelativeLayout)view.findViewById(R.id.relativeRepeat);
		LinearLayout vBackPassLinearLayout = (LinearLayout) view.findViewById(R.id.backPassLinearLayout);
		// The map button is shown only when the pass has at least one location; null and an empty
		// list both hide it.
		ImageButton vMapButton = (ImageButton)view.findViewById(R.id.mapBackButton);
		
		//Setear el boton del mapa.
				if(mPaseSeleccionado.getLocations() != null
						&& !mPaseSeleccionado.getLocations().isEmpty()){
					vMapButton.setVisibility(View.VISIBLE);
				} else {
					vMapButton.setVisibility(View.GONE);
				}
		
		//Desplegar informacion LabelValue de info.
		for(CampoPase campo: mPaseSeleccionado.getBackFields()){
			
			// The fixed placeholder label and value are hidden once any back field exists; with no
			// back fields they stay as laid out.
			vLabel0BackFields.setVisibility(View.GONE);
			vValue0BackFields.setVisibility(View.GONE);
			
			TextView label = new TextView(getActivity());
			TextView value = new TextView(getActivity());
			
			label.setText(campo.getLabel());
			label.setTypeface(null, Typeface.BOLD);
			LinearLayout.LayoutParams params =
							new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
										LayoutParams.WRAP_CONTENT);
			// On a 1080x1920 screen this gives 54 px side margins and a 54 px top margin.
			params.setMargins(width/20, height/35, width/20, 0);
			label.setLayoutParams(params);
			
			value.setText(campo.getValue());
			LinearLayout.LayoutParams paramsv =
					new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
								LayoutParams.WRAP_CONTENT);
			// Values are indented more than labels. On a 1080x1920 screen that is 72 px at the
			// sides, 42 px above and 27 px below.
			paramsv.setMargins(width/15, height/45, width/15, height/70);
			value.setLayoutParams(paramsv);
			
			
				
			// A label that is null or exactly one space is not added, while the value is always
			// added, so a field can show as a value alone.
			if( !(campo.getLabel() == null || campo.getLabel().equals(" "))){
				vBackPassLinearLayout.addView(label);
			}
			
			vBackPassLinearLayout.addView(value);

		}
		
		// Card height is height/1.05 truncated to an int; for example, 1920/1.05 = 1828.57, which
		// gives 1828 px.
		FrameLayout.LayoutParams layoutParams =
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(height/1.05));

		// params to set
		layoutParams.setMargins(0, 0, 0, 0);

		// set the layout params
		vCardView.setLayoutParams(layoutParams);

		//Setear el color de fondo.
		vCardView.setCardBackgroundColor(
				Color.parseColor(
				Utilidades.obtenerColorHexa(mPaseSeleccionado.getBackgroundColor())));
		
		
		// Coupons get a repeated black triangle pattern and event tickets a full bitmap with a
		// notch at the top. Any other type gets neither background.
		if(mPaseSeleccionado.getTipoPase().equals("coupon")){
			vCardBackground.setVisibility(View.GONE);
			//Crear imagen de patron de fondo.
			LayerDrawable ld = (LayerDrawable) getResources().
					getDrawable(R.drawable.triangle);
			RotateDrawable rd = (RotateDrawable) ld.findDrawableByLayerId(R.id.triangleShape);		
			GradientDrawable gd = (GradientDrawable) rd.getDrawable();
			gd.setColor(Color.BLACK);
			// One tile is width/35 pixels square, which is 30 px on a 1080 px screen. The triangle
			// is drawn black into it and repeated horizontally.
			Bitmap b = Bitmap.createBitmap(width/35, width/35, Config.ARGB_8888);
			ld.setBounds(0, 0, width/35, width/35);
			Canvas c = new Canvas(b);
			ld.draw(c);
			BitmapDrawable bg = new BitmapDrawable(b);
			bg.setTileModeX(TileMode.REPEAT);
			
			//Muestra imagen.
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN){
				vRelativeRepeat.setBackgroundDrawable(bg);
			} else {
				vRelativeRepeat.setBackground(bg);
			}
			
		} else 
			if(mPaseSeleccionado.getTipoPase().equals("eventTicket")){

				// A 10x10 bitmap filled with the pass colour is scaled to full screen size, giving
				// a solid bitmap to cut into.
				Bitmap foreground = Bitmap.createBitmap(10, 10, Config.ARGB_8888);
				foreground.eraseColor(Color.parseColor(
						Utilidades.obtenerColorHexa(mPaseSeleccionado.getBackgroundColor())));
				
				
				bitmap = Bitmap.createScaledBitmap(foreground, width, height, true);
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				canvas.drawBitmap(foreground, 0, 0, paint);
				paint.setAntiAlias(true);
				// Recorta un semicirculo transparente en el borde superior.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
				// On a 1080 px wide screen the radius is 108 and the centre sits at x 540, y
				// -32.4. The cleared notch therefore reaches about 76 px down and is about 206 px
				// wide at the top edge.
				float radioCirculo = (float) (width*0.1);
				float xCirculo = (float) (width*0.5);
				float yCirculo = (float) (-radioCirculo * 0.3);
				canvas.drawCircle(xCirculo, yCirculo, 
						radioCirculo, paint);

				
				// The card's own colour is made transparent below, so the cleared notch shows
				// through instead of the card colour.
				RoundCornersDrawable rcd = new RoundCornersDrawable(bitmap,10, 0);
				vCardView.setPreventCornerOverlap(false);
				vCardBackground.setImageDrawable(rcd);
				vCardBackground.setScaleType(ScaleType.CENTER);
				
				vCardBackground.setVisibility(View.VISIBLE);
				

				new BitmapDrawable(bitmap);
					vCardView.setCardBackgroundColor(Color.TRANSPARENT);
					vRelativeRepeat.setVisibility(View.GONE);
					// Only the small source is recycled; the scaled bitmap is still drawn by the
					// RoundCornersDrawable.
					foreground.recycle();

				
			} else {
			vRelativeRepeat.setVisibility(View.GONE);
			vCardBackground.setVisibility(View.GONE);
		}

		vAceptarButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDetailBackClick(mPaseSeleccionado);
				
			}
		});
		
		 return view;
	}

	/**
	 * getFragmentManager here returns the manager that holds root_frame, so the front fragment
	 * replaces this one in place. addToBackStack lets Back return to this side.
	 */
	public void onDetailBackClick(Pase p) {
		System.out.println("Rotar desde Back");
		getFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.grow_from_middle, R.anim.shrink_to_middle, R.anim.grow_from_middle, R.anim.shrink_to_middle)
				.replace(R.id.root_frame, CuponDetalladoFragment.newInstance(p))
				.addToBackStack(null)
				.commit();
	}
	
	/**
	 * Requires the first header field's value to be an integer string; for example, '250' becomes
	 * a 'Puntos' field with '350'. The same one-field list replaces both header and back fields,
	 * then the view flips to the front and the POST starts.
	 */
	public void onActualizarBackClick(Pase p) {
		System.out.println("Actualizar");
		CampoPase cp = new CampoPase();
		cp.setLabel("Puntos");
		cp.setValue(
				(Integer.parseInt(p.getHeaderFields().get(0).getValue()) +100)+"");
		ArrayList<CampoPase> campos = new ArrayList<CampoPase>();
		campos.add(cp);
		mPaseSeleccionado.setHeaderFields(campos);
		mPaseSeleccionado.setBackFields(campos);
		
		Toast.makeText(getActivity(), "El Pase se ha Actualizado!", Toast.LENGTH_LONG).show();
		
		onDetailBackClick(mPaseSeleccionado);
		new Network().execute();
	}
	
	/**
	 * Checks Wi-Fi first and mobile data only when Wi-Fi is absent or disconnected; any other
	 * network type returns false.
	 */
	private boolean isConnected() {
		boolean network_connected = false;
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

		// Verificar si hay wifi
		NetworkInfo ni = cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
		if ( ni != null && ni.isConnected() ) {
			network_connected = true;
			Log.i(TAG, "[] Descargando con wifi");
		} else {
			// Verificar si hay otro tipo de conexion
			ni = cm.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
			if( ni != null && ni.isConnected() ) {
				network_connected = true;
				Log.i(TAG, "[] Descargando con datos moviles");
			}
		}
		return network_connected;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mPaseSeleccionado = (Pase) getArguments().getSerializable(PASE_SELECCIONADO);
	}
	
	/**
	 * Sends a POST with no body and ignores the response. Nothing is sent when isConnected is
	 * false, and after an attempt the connection manager is shut down, even after an IOException.
	 */
	private class Network extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			HttpClient hc = new DefaultHttpClient();
			HttpPost hp = new HttpPost("https://wallet.example:8443/alderaan/passlive/v1/loyalty/pass.example.generic.v1/263");
			
			if(isConnected()){
				try {
					hc.execute(hp);
				} catch (IOException e) {
					e.printStackTrace();
				}
				hc.getConnectionManager().shutdown();
			}
			return null;
		}
		
	}
}
