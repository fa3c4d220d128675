/*
 * Shows one slider image loaded through Picasso and reports taps on it to an optional listener.
 * The newInstance overloads store the image and listener straight into fields rather than into
 * arguments. onCreateView then loads the image, if any, into the layout's ImageView and attaches a
 * click handler that passes that same image to the listener.
 */
package co.aldano.pepe.widget;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import co.aldano.pepe.R;
import co.aldano.pepe.database.ImagenSliderItemDb;

import com.squareup.picasso.Picasso;

public class SliderFragment extends Fragment {

    public static final String TAG = HomeFragment.class.getSimpleName();

    ImagenSliderItemDb imagenSlider;
    String url;

    private OnSliderHomeClickListener mListener;

    public interface OnSliderHomeClickListener {
        public void onImageSliderHomeClickListener(ImagenSliderItemDb imagen);
    }

    public static SliderFragment newInstance(){
        return new SliderFragment();
    }

    /**
     * Sets both fields, while the other two overloads leave mListener null.
     */
    public static SliderFragment newInstance(ImagenSliderItemDb img, OnSliderHomeClickListener imagenListener){
        SliderFragment f = new SliderFragment();
        f.imagenSlider = img;
        f.mListener = imagenListener;
        return f;
    }

    public static SliderFragment newInstance(ImagenSliderItemDb img){
        SliderFragment f = new SliderFragment();
        f.imagenSlider = img;
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "Attached SliderFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int heightPixels = displaymetrics.heightPixels;
        int widthPixels = displaymetrics.widthPixels;

        View v = inflater.inflate(R.layout.fragment_slider, container, false);

        ImageView imageView = (ImageView)v.findViewById(R.id.imageButton);
        // Without an image nothing is loaded, and the ImageView keeps whatever the layout gives
        // it.
        if(imagenSlider != null) {
            // Shows home_placeholder while loading and on failure; fit() scales the image to the
            // ImageView's measured size, so the load waits until the view has been laid out.
            Picasso.with(getActivity())
                    .load(imagenSlider.getImagen())
                    .placeholder(R.drawable.home_placeholder)
                    .error(R.drawable.home_placeholder)
                    .fit()
                    .into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Instances built without a listener ignore clicks
                if (mListener != null) {
                    // imagenSlider may be null here when the fragment was built by the no-argument
                    // newInstance.
                    mListener.onImageSliderHomeClickListener(imagenSlider);
                }
            }
        });
        return v;
    }
}
