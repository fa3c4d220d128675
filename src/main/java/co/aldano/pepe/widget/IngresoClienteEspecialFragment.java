/*
 * Shows the special-customer screen. For a registered user that is a greeting, points and type
 * circles, and a list of promotions fetched for the stored customer type; for a pending
 * registration it is a notice and six benefit images. onAttach reads the preferences and
 * promotions before onCreateView uses them. Tapping the virtual card tells the host activity,
 * shows a blocking dialog and starts DownloadService. The inner DownloadReceiver follows that
 * download, closes the dialog and, at 100 percent, opens PasesActivity on the download folder.
 * Promotion, benefit and card taps go to the host through IngresoClienteClickListener.
 */
package co.aldano.pepe.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.aldano.pepe.ApplicationClass;
import co.aldano.pepe.R;
import co.aldano.pepe.adapter.PromoListAdapter;
import co.aldano.pepe.database.DatabaseHelper;
import co.aldano.pepe.database.PromocionDb;
import co.aldano.pepe.wallet.PasesActivity;
import co.aldano.pepe.wallet.services.DownloadService;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Listens for taps on its own promotion list, so each position it receives indexes promociones.
 */
public class IngresoClienteEspecialFragment extends Fragment implements PromoListAdapter.PromoViewHolder.PromoClickListener{
	
	public static final String TAG = IngresoClienteEspecialFragment.class.getSimpleName();
	public static final String PROMOS_ARG = "promosClienteEspecial";
	public static final String USUARIO_PREFERENCES = "UsuarioPref";
	
	/**
	 * Promotions for the stored customer type, loaded in onAttach. The adapter, the list height
	 * and onPromoClick all read this same list.
	 */
	private List<PromocionDb> promociones;
	private IngresoClienteClickListener listener;
	private DatabaseHelper dh;
	private ApplicationClass appClass;
	private RecyclerView recyclerview;
	/**
	 * Dialog of the latest card download; null until the first card tap, and replaced by each
	 * later tap.
	 */
	private ProgressDialog pd;
	private SharedPreferences usuarioPref;
	private SharedPreferences.Editor usuarioEdit;
	/**
	 * Set only when a download reaches 100, to the folder the pass is saved in.
	 */
	private File storagePath;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i(TAG, "Attached IngresoClienteEspecialFragment");
		this.appClass = (ApplicationClass) getActivity().getApplication();
		this.dh = appClass.getDbh();
        this.usuarioPref = getActivity().getSharedPreferences(IngresoClienteEspecialFragment.USUARIO_PREFERENCES, Context.MODE_PRIVATE);
        this.usuarioEdit = usuarioPref.edit();
		promociones = dh.findPromosByCliente(this.usuarioPref.getString("tipo", "TODOS"));
		System.out.println(promociones.size());
		this.listener = (IngresoClienteClickListener) activity;
		Map<String,String> flurryParams = new HashMap<String, String>();
		flurryParams.put("Logged In", "Si");
		// Timed event tagged as logged in; onStop closes it under the same name.
		FlurryAgent.logEvent("Cliente Especial",flurryParams, true);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Cliente Especial");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The loading dialog goes with the screen; a later dismiss by DownloadReceiver does nothing.
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_ingreso_cliente, container, false);  
		
		PromoListAdapter adapter = new PromoListAdapter(promociones, getActivity(), IngresoClienteEspecialFragment.this);
		
		recyclerview = (RecyclerView) v.findViewById(R.id.promoClienteEspecialRecyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerview.setLayoutManager(layoutManager);
		recyclerview.setAdapter(adapter);
		recyclerview.setVisibility(View.VISIBLE);
		
		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		
		int screenW = mDisplay.getWidth();
		int screenH = mDisplay.getHeight();
		
		// The list is made tall enough to show every row at once. Each row is the screen width
		// divided by PROPORCION_FILA: a 1080-pixel screen and a value of 3 give 360 pixels per
		// row, so 4 promotions give a 1440-pixel list.
		double ratio = screenW / PromoListAdapter.PROPORCION_FILA;
		int alto = (int) (ratio * promociones.size());
		
		recyclerview.getLayoutParams().height = alto;
		
		TextView bienvenidaTextView = (TextView) v.findViewById(R.id.bienvenidaClienteTextView);
		bienvenidaTextView.setText("Hola, " + this.usuarioPref.getString("nombre", null));
		
		TextView tipoClienteCircle = (TextView) v.findViewById(R.id.tipoClienteCircleTextView);
		TextView puntosCircle = (TextView) v.findViewById(R.id.puntosClienteCircleTextView);
		LinearLayout infoCircles = (LinearLayout) v.findViewById(R.id.infoCirclesIngresoClienteLinearLayout);
		TextView misCupones = (TextView) v.findViewById(R.id.misCuponesTextView);
		TextView infoBienvenida = (TextView) v.findViewById(R.id.infoBienvenidaUsuarioTextView);		
		LinearLayout ingresoClienteActionsLinearLayout = (LinearLayout) v.findViewById(R.id.ingresoClienteActionsLinearLayout);
		LinearLayout beneficiosClientePreRegistrado = (LinearLayout) v.findViewById(R.id.beneficiosClientePreRegistradoLinearLayout);
		
		// An empty list keeps its views, but the heading text is replaced by a no-coupons message.
		if(promociones == null || promociones.isEmpty())
			misCupones.setText("No tienes cupones disponibles en este momento");
		
		// Estado R fills the circles and hides the pre-registration benefits. Estado P hides the
		// circles, list, heading and actions and shows the pending notice and benefit images. Any
		// other value, including A or no estado, keeps the layout's defaults with the list
		// visible.
		if(this.usuarioPref.getString("estado", null) != null &&  this.usuarioPref.getString("estado", null).equalsIgnoreCase("R")){
			puntosCircle.setText(this.usuarioPref.getInt("puntos", 0) + "\nPuntos");
			// tipo must be stored for a registered user. It gets the same one-word-per-line
			// formatting as the home screen, so TIPO_UNO shows as Tipo and uno on two lines.
			String tipoCircle = this.usuarioPref.getString("tipo", null);
			tipoCircle = tipoCircle.toLowerCase();			
			tipoCircle = StringUtils.capitalize(tipoCircle.replace("_", " "));
			tipoCircle = tipoCircle.replace(" ", "\n");
			tipoClienteCircle.setText(tipoCircle);
			beneficiosClientePreRegistrado.setVisibility(View.GONE);
		}else if(this.usuarioPref.getString("estado", null) != null &&  this.usuarioPref.getString("estado", null).equalsIgnoreCase("P")){
			infoCircles.setVisibility(View.GONE);
			recyclerview.setVisibility(View.GONE);
			misCupones.setVisibility(View.GONE);
			ingresoClienteActionsLinearLayout.setVisibility(View.GONE);
			infoBienvenida.setText("Actualmente estamos procesando tu solicitud de registro, próximamente podrás acceder a todos tus beneficios!");
			ImageView beneficioCliente1 = (ImageView) v.findViewById(R.id.beneficioClienteEspecialImageView1);
			// Each benefit image reports its own number, 1 to 6, so the host can tell which
			// benefit was tapped.
			beneficioCliente1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onBeneficioIngresoClienteClick(1);			
				}
			});
			ImageView beneficioCliente2 = (ImageView) v.findViewById(R.id.beneficioClienteEspecialImageView2);
			beneficioCliente2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onBeneficioIngresoClienteClick(2);
				}
			});
			ImageView beneficioCliente3 = (ImageView) v.findViewById(R.id.beneficioClienteEspecialImageView3);
			beneficioCliente3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onBeneficioIngresoClienteClick(3);
				}
			});
			ImageView beneficioCliente4 = (ImageView) v.findViewById(R.id.beneficioClienteEspecialImageView4);
			beneficioCliente4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onBeneficioIngresoClienteClick(4);
				}
			});
			ImageView beneficioCliente5 = (ImageView) v.findViewById(R.id.beneficioClienteEspecialImageView5);
			beneficioCliente5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onBeneficioIngresoClienteClick(5);
				}
			});
			ImageView beneficioCliente6 = (ImageView) v.findViewById(R.id.beneficioClienteEspecialImageView6);
			beneficioCliente6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onBeneficioIngresoClienteClick(6);
				}
			});
			
		}
		
		ImageView tarjetaVirtualClienteEspecialImageView = (ImageView) v.findViewById(R.id.tarjetaVirtualClienteEspecialImageView);
		tarjetaVirtualClienteEspecialImageView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Ver Tarjeta Fidelizacion Click");
                // The host is told first. The download below starts regardless of what the host
                // does with the URL.
                listener.onTarjetaFidelizacionClick(usuarioPref.getString("passUrl", ""));

                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+"PepeGanga"+
                        File.separator+"Fidelizacion");
                if(!f.exists()){

                }
                System.out.println("descargar tarjeta fidelizacion!");

                // The dialog cannot be cancelled. DownloadReceiver dismisses it when the download
                // ends or fails, and onDestroyView when the screen goes first.
                pd = ProgressDialog.show(getActivity(), "", "Cargando...", true, false);
                pd.setCancelable(false);

                // DownloadService gets the pass URL, the file name to save as, the target folder
                // under the public Downloads directory, and a receiver for its progress reports.
                Intent intent = new Intent(getActivity(), DownloadService.class);

                intent.putExtra("url", usuarioPref.getString("passUrl", ""));
                intent.putExtra("nombrePase", "FidelizacionPepe.pkpass");
                intent.putExtra("path", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+"PepeGanga"+
                        File.separator+"Fidelizacion");

                // The Handler is made on the main thread, so onReceiveResult runs there and may
                // close the dialog and start activities.
                intent.putExtra("receiver", new DownloadReceiver(new Handler()));
                getActivity().startService(intent);
			}
		});
		
		ImageView catalogoProductosClienteEspecialImageView = (ImageView) v.findViewById(R.id.catalogoProductosClienteEspecialImageView);
		catalogoProductosClienteEspecialImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Catalogo Productos Cliente Especial Click");
				// Opens the catalog link in whatever app handles it.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(getActivity().getString(R.string.catalogo_url)));
				startActivity(intent);
			}
		});
		
		return v;
	}
	
	/**
	 * Must be implemented by the host activity, since onAttach casts the activity to this type.
	 */
	public interface IngresoClienteClickListener{
		
		void onPromoClienteClick(PromocionDb promo);
		
		void onBeneficioIngresoClienteClick(int index_beneficio);

        void onTarjetaFidelizacionClick(String url);
		
	}

	@Override
	public void onPromoClick(View v, int position, boolean isLongClick) {
		System.out.println("Promo Usuario Especial Clicked!!!");
		this.listener.onPromoClienteClick(promociones.get(position));
	}

    /**
     * Receives DownloadService reports for a card download. Only UPDATE_PROGRESS codes are read.
     * Progress from 0 to 99 leaves the dialog up, a negative value closes it, and 100 closes it
     * and opens the pass screen.
     */
    private class DownloadReceiver extends ResultReceiver {
        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultCode == DownloadService.UPDATE_PROGRESS) {
                int progress = resultData.getInt("progress");
                // A failed download reports a negative progress.
                if (progress < 0) {
                    pd.dismiss();
                } else if (progress == 100) {

                    System.out.println("DESCARGA OK!!!!");
                    // Makes the pass folder if it does not yet exist; the same path is handed to
                    // PasesActivity below.
                    storagePath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+"PepeGanga"+
                            File.separator+"Fidelizacion");
                    if(!storagePath.exists()){
                        storagePath.mkdirs();
                    }
                    pd.dismiss();
                    // The user may have left this screen while the download ran.
                    if (getActivity() == null) {
                        return;
                    }
                    // PasesActivity receives the folder path, not the file name that was given to
                    // the service.
                    Intent i = new Intent(getActivity(), PasesActivity.class);
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator+"PepeGanga"+
                            File.separator+"Fidelizacion";
                    i.putExtra("path", path);
                    startActivity(i);
                }
            }
        }
    }


}
