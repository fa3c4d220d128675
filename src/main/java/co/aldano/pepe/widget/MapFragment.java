/*
 * Builds an osmdroid map inside R.id.mapaFrameLayout with a marker for each stored location that
 * has both latitude and longitude, read from DatabaseHelper when the fragment attaches. It centers
 * and zooms on those markers, or on a fixed default point when there are none. A marker tap hands
 * the location and the device's newest last-known position to the activity. The MapView follows
 * the fragment's resume, pause and view destruction, and the field is cleared afterwards so later
 * callbacks skip it.
 */
package co.aldano.pepe.widget;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.aldano.pepe.ApplicationClass;
import co.aldano.pepe.BuildConfig;
import co.aldano.pepe.R;
import co.aldano.pepe.database.DatabaseHelper;
import co.aldano.pepe.database.UbicacionDb;

import com.flurry.android.FlurryAgent;

import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapa (osmdroid) con un marcador por cada tienda de la base de datos. Tocar un marcador pasa la
 * tienda y la última ubicación conocida del dispositivo a la actividad.
 */
public class MapFragment extends Fragment {

    public static final String TAG = MapFragment.class.getSimpleName();

    /**
     * Center used when no location has both coordinates.
     */
    private static final double LATITUD_POR_DEFECTO = 4.6097;
    private static final double LONGITUD_POR_DEFECTO = -74.0817;

    private ApplicationClass appClass;
    private DatabaseHelper dh;
    private OnMapMarkerClickedListener listener;
    private List<UbicacionDb> ubicaciones;
    private MapView mapView;

    public interface OnMapMarkerClickedListener {
        void onMapMarkerClick(UbicacionDb seleccionada, Location ubicacionActual);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "Attached MapFragment");
        this.appClass = (ApplicationClass) getActivity().getApplication();
        this.dh = appClass.getDbh();
        // La actividad debe implementar OnMapMarkerClickedListener.
        this.listener = (OnMapMarkerClickedListener) activity;
        // Read once per attach; the markers are built from this list each time the view is
        // created.
        this.ubicaciones = dh.findAllUbicaciones();
        FlurryAgent.logEvent("Ubicaciones", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Ubicaciones");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "Map Fragment Started!");

        // osmdroid se configura antes de crear el MapView.
        Context ctx = getActivity().getApplicationContext();
        // Loads osmdroid's settings from the app's default shared preferences.
        Configuration.getInstance().load(ctx, PreferenceManager.getDefaultSharedPreferences(ctx));
        // The tile server receives the application id as the HTTP user agent.
        Configuration.getInstance().setUserAgentValue(BuildConfig.APPLICATION_ID);

        View v = inflater.inflate(R.layout.fragment_map, container, false);
        FrameLayout contenedor = (FrameLayout) v.findViewById(R.id.mapaFrameLayout);

        // The map view is built in code and added to the container filling it.
        mapView = new MapView(getActivity());
        mapView.setTileSource(TileSourceFactory.MAPNIK);
        mapView.setMultiTouchControls(true);
        contenedor.addView(mapView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final List<GeoPoint> puntos = new ArrayList<GeoPoint>();
        for (final UbicacionDb ubicacion : ubicaciones) {
            // A location missing either coordinate gets no marker and does not count toward
            // centering or zoom.
            if (ubicacion.getLatitud() == null || ubicacion.getLongitud() == null) {
                continue;
            }
            GeoPoint punto = new GeoPoint(ubicacion.getLatitud(), ubicacion.getLongitud());
            puntos.add(punto);

            Marker marker = new Marker(mapView);
            marker.setPosition(punto);
            // Bottom-center anchor puts the tip of the pin on the point.
            marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
            marker.setTitle(ubicacion.getNombre());
            marker.setSnippet(ubicacion.getDireccion());
            marker.setRelatedObject(ubicacion);
            marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker m, MapView map) {
                    System.out.println("click marcador: " + ubicacion.getNombre());
                    // The device position is looked up when the marker is tapped, not when the map
                    // is built, so it may be null.
                    listener.onMapMarkerClick(ubicacion, obtenerUltimaUbicacion());
                    // Returning true marks the tap as handled.
                    return true;
                }
            });
            mapView.getOverlays().add(marker);
        }

        // Centrado en las tiendas; con varias, al primer layout se ajusta el zoom para verlas todas.
        if (puntos.isEmpty()) {
            mapView.getController().setZoom(12.0);
            mapView.getController().setCenter(new GeoPoint(LATITUD_POR_DEFECTO, LONGITUD_POR_DEFECTO));
        } else {
            final BoundingBox caja = BoundingBox.fromGeoPoints(puntos);
            // One point gives zoom 15 on that point; several give zoom 12 on the box center until
            // the first layout refits. For three stores the map starts at 12 and then fits their
            // box.
            mapView.getController().setZoom(puntos.size() == 1 ? 15.0 : 12.0);
            mapView.getController().setCenter(caja.getCenterWithDateLine());
            if (puntos.size() > 1) {
                // zoomToBoundingBox needs the view's size, which is known only after layout.
                mapView.addOnFirstLayoutListener(new MapView.OnFirstLayoutListener() {
                    @Override
                    public void onFirstLayout(View view, int left, int top, int right, int bottom) {
                        // The view may have been destroyed before its first layout ran.
                        if (mapView != null) {
                            // Scaling the box by 1.3 leaves room around it so the outer markers do
                            // not sit on the edge of the view.
                            mapView.zoomToBoundingBox(caja.increaseByScale(1.3f), false);
                        }
                    }
                });
            }
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            // The MapView has its own resume and pause handling, which must be called from the
            // fragment's.
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mapView != null) {
            // Releases the map's resources; clearing the field makes onResume, onPause and a
            // pending first-layout callback skip it.
            mapView.onDetach();
            mapView = null;
        }
    }

    /**
     * La ubicación más reciente entre los proveedores del LocationManager; null si no hay ninguna
     * o si falta el permiso.
     */
    private Location obtenerUltimaUbicacion() {
        if (getActivity() == null) {
            return null;
        }
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location mejor = null;
        try {
            // getProviders(false) also lists disabled providers; the fix with the largest getTime
            // wins, so a network fix 10 seconds old beats a GPS fix 5 minutes old.
            for (String proveedor : locationManager.getProviders(false)) {
                Location ubicacion = locationManager.getLastKnownLocation(proveedor);
                if (ubicacion != null && (mejor == null || ubicacion.getTime() > mejor.getTime())) {
                    mejor = ubicacion;
                }
            }
        } catch (SecurityException e) {
            // Without location permission getLastKnownLocation throws SecurityException, which
            // becomes null here.
            return null;
        }
        return mejor;
    }
}
