package co.aldano.pepe.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.aldano.pepe.R;

/**
 * Muestra la URL de sus argumentos ("url") en un WebView que mantiene la navegación dentro de él.
 * canGoBack() y goBack() actúan sobre el WebView del WebFragment en pantalla, para que
 * MainActivity.onBackPressed recorra primero el historial de la página.
 */
public class WebFragment extends Fragment {

    public static final String TAG = WebFragment.class.getSimpleName();
    public static final String URL_ARG = "url";

    // WebView del WebFragment en pantalla; null cuando no hay ninguno.
    private static WebView webViewActual;

    private WebView webView;

    public static boolean canGoBack() {
        return webViewActual != null && webViewActual.canGoBack();
    }

    public static void goBack() {
        if (webViewActual != null) {
            webViewActual.goBack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_web, container, false);

        String url = getArguments().getString(URL_ARG);
        Log.i(TAG, "WebFragment url: " + url);

        webView = (WebView) v.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false: la página la carga este mismo WebView.
                return false;
            }
        });
        webView.loadUrl(url);

        webViewActual = webView;
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webViewActual = webView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webViewActual == webView) {
            webViewActual = null;
        }
        webView = null;
    }
}
