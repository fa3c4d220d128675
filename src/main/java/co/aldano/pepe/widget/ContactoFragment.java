/*
 * Builds the contact screen: a form that turns the chosen contact type, store type and typed
 * message into a pre-filled email, plus buttons that open social pages, a video channel and the
 * phone dialer. onCreateView inflates the layout, looks up every view once and wires one click
 * listener per action, each logging a Flurry event before starting an external Intent. The whole
 * visit is recorded as a timed Flurry event that starts in onAttach and ends in onStop.
 * getOpenFacebookIntent is the only helper; it picks an app URI or a web URL depending on whether
 * the package is installed.
 */
package co.aldano.pepe.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import co.aldano.pepe.R;

import com.flurry.android.FlurryAgent;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.HashMap;
import java.util.Map;

public class ContactoFragment extends Fragment {

    public static final String TAG = ContactoFragment.class.getSimpleName();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passing true starts a timed event named "Contacto"; it stays open until endTimedEvent
        // with the same name is called in onStop.
        FlurryAgent.logEvent("Contacto",true);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the timed event opened in onAttach, so its duration covers the time from attach
        // to the first stop.
        FlurryAgent.endTimedEvent("Contacto");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching here too would add it twice.
        View v = inflater.inflate(R.layout.fragment_contacto, container, false);

        /**
         * SE INSTANCIAN COMPONENTES DE LA VISTA
         */
        ImageView facebookContacto = (ImageView) v.findViewById(R.id.facebookContacto);
        ImageView twitterContacto = (ImageView) v.findViewById(R.id.twitterContacto);
        ImageView youtubeContacto = (ImageView) v.findViewById(R.id.youtubeContacto);
        final SegmentedGroup pqr = (SegmentedGroup) v.findViewById(R.id.consultaRadioGroup);
        // Selected segments take the auxiliary colour with white text.
        pqr.setTintColor(getResources().getColor(R.color.auxiliar_color),Color.WHITE);

        final EditText mensajeCorreo = (EditText) v.findViewById(R.id.comentarioContactoEditText);

        final Button enviarCorreo = (Button) v.findViewById(R.id.enviarConsultaButton);

        final RadioButton pregunta = (RadioButton) v.findViewById(R.id.consultaPreguntaRadioButton);
        final RadioButton queja = (RadioButton) v.findViewById(R.id.consultaQuejaRadioButton);
        final RadioButton reclamo = (RadioButton) v.findViewById(R.id.consultaReclamoRadioButton);

        final RadioButton presencial = (RadioButton) v.findViewById(R.id.consultaTiendaPresencialRadioButton);
        final RadioButton virtual = (RadioButton) v.findViewById(R.id.consultaTiendaVirtualRadioButton);


        /**
         * EVENTOS DE COMPONENTES DE LA VISTA
         */
        enviarCorreo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values stay empty when nothing in their group is checked, and the email is
                // still sent with empty parts.
                String tipoContacto = "";
                String tienda = "";

                // Only the first checked button in this order is used, so each group yields at
                // most one value.
                if (pregunta.isChecked()) {
                    tipoContacto = "Pregunta";
                }else if(queja.isChecked()){
                    tipoContacto = "Queja";
                }else if(reclamo.isChecked()){
                    tipoContacto = "Reclamo";
                }

                if(presencial.isChecked()){
                    tienda = "Presencial";
                }else if(virtual.isChecked()){
                    tienda = "Virtual";
                }

                Map<String, String> flurryParams = new HashMap<>();
                flurryParams.put("Tipo", tipoContacto);
                flurryParams.put("Tienda",tienda);
                // The same two values that build the subject are logged, so the analytics and the
                // email agree on type and store.
                FlurryAgent.logEvent("Comentario Enviado",flurryParams);

                String[] addresses = {"contacto@tienda.example"};

                // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to email apps;
                // recipients, subject and body go in as extras.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, addresses);
                // For "Pregunta" and "Presencial" the subject reads "Pregunta tienda Presencial -
                // App Tienda"; with nothing checked it is " tienda  - App Tienda".
                intent.putExtra(Intent.EXTRA_SUBJECT, tipoContacto+" tienda "+tienda+" - App Tienda");
                intent.putExtra(Intent.EXTRA_TEXT, mensajeCorreo.getText().toString());
                // If no app can handle the Intent, resolveActivity returns null and the click does
                // nothing, so startActivity never throws ActivityNotFoundException here.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        twitterContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    Map<String, String> flurryParams = new HashMap<>();
                    flurryParams.put("Nombre", "Twitter");
                    FlurryAgent.logEvent("Red Social Click", flurryParams);

                    // Tries the app URI from R.string.instagram_app first; if starting it throws,
                    // the catch opens the web URL instead.
                    Intent instagram = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.instagram_app)));
                    startActivity(instagram);
                }catch(Exception e){
                    // Fallback when no installed app handles the app URI, opening
                    // R.string.instagram_url.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.instagram_url))));
                }

            }
        });

        facebookContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> flurryParams = new HashMap<>();
                flurryParams.put("Nombre", "Facebook");
                FlurryAgent.logEvent("Red Social Click", flurryParams);

                // The helper chooses between the app URI and the web URL.
                Intent facebookIntent = getOpenFacebookIntent(getActivity());
                startActivity(facebookIntent);
            }
        });

        youtubeContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> flurryParams = new HashMap<>();
                flurryParams.put("Nombre", "Youtube");
                FlurryAgent.logEvent("Red Social Click", flurryParams);

                // No fallback here: the channel URL is handed to whatever app handles ACTION_VIEW
                // for it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getActivity().getString(R.string.youtube_channel_url)));
                startActivity(intent);
            }
        });

        Button callCenterButton = (Button) v.findViewById(R.id.llamarCallCenterButton);

        callCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FlurryAgent.logEvent("Llamada Call Center");

                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to press call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(getActivity().getString(R.string.telefono_callcenter)));
                startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Returns an Intent for the app URI when the package is installed, otherwise one for the web
     * URL; the context argument is only used for the package check.
     */
    public Intent getOpenFacebookIntent(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // sends control to the catch block.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.facebook_app)));
        } catch (Exception e) {
            // Reached whenever the package lookup throws, so the caller always gets a non-null
            // Intent.
            return new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.facebook_url)));
        }
    }

}
