package co.aldano.pepe.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import co.aldano.pepe.R;

import com.flurry.android.FlurryAgent;

/**
 * Muestra la página del blog. Un enlace tocado no se abre aquí: su URL pasa a la actividad por
 * BlogClickListener.
 */
public class BlogFragment extends Fragment {

    public static final String TAG = BlogFragment.class.getSimpleName();

    private BlogClickListener listener;

    public interface BlogClickListener {
        void onBlogClick(String url);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "Attached BlogFragment");
        // La actividad debe implementar BlogClickListener.
        listener = (BlogClickListener) activity;
        FlurryAgent.logEvent("Blog", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Blog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_blog, container, false);

        WebView webView = (WebView) v.findViewById(R.id.blogWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // loadUrl no pasa por aquí, así que solo llegan los enlaces tocados.
                listener.onBlogClick(url);
                return true;
            }
        });
        webView.loadUrl(getString(R.string.blog_url));

        return v;
    }
}
