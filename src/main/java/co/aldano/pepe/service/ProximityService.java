/*
 * Runs as a started service that turns saved store locations into system proximity alerts and
 * shows a notification when the device enters one of them. onCreate reads every entry of the
 * locations preferences and splits each one on ';;'. For each entry with at least five fields it
 * registers the shared ProximityIntentReceiver under a numbered action and gives the location
 * manager a matching broadcast PendingIntent. On entering a region, the receiver posts one
 * notification unless the user stored location notices as off or the last one was shown less than
 * the wait time ago; the last-shown time is kept in its own preferences file. On leaving, the
 * receiver clears the notification, and onDestroy removes the numbered alerts and unregisters the
 * receiver.
 */
package co.aldano.pepe.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import co.aldano.pepe.R;
import co.aldano.pepe.SplashActivity;

import java.util.Collection;
import java.util.Iterator;

public class ProximityService extends Service {

	static final String PREFERENCE_LOCATIONS = "ListaLocations";
	private ProximityIntentReceiver proximityReceiver;
	String organizationName, relevantText;
	/**
	 * Number of alerts set in onCreate. It serves as the next action suffix and request code, and
	 * onDestroy rebuilds codes 0 to n-1 from it for removal.
	 */
	int alertasRegistradas = 0;
	private LocationManager locationManager;
	MyLocationListener locationListener;

	/**
	 * Minimum gap between two notifications, in milliseconds. 259200000 ms is 72 hours, compared
	 * against the difference of two System.currentTimeMillis values in onReceive.
	 */
	private long tiempoEsperaNotificacion = 259200000;
	
	public static final String SETTINGS_USUARIO_PREFERENCES = "SettingsUsuarioPref";
	/**
	 * Read by the receiver. These are assigned in onCreate before any receiver is registered, so
	 * onReceive never sees them unset.
	 */
	private SharedPreferences settingsUsuarioPref;
	
	public static final String NOTIFICATION_TIME_PREFERENCES = "NotificationTimePref";
	private SharedPreferences notificationTimePref;
	private SharedPreferences.Editor notificationTimeEdit;


	public ProximityService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	public void onCreate() {

		// Leer ubicaciones guardadas
		SharedPreferences prefsLoc = getSharedPreferences(PREFERENCE_LOCATIONS,
				MODE_PRIVATE);
		prefsLoc.edit();
		
		//Obtener configuracion de usuario y de notificacion
		settingsUsuarioPref = 
				getSharedPreferences(SETTINGS_USUARIO_PREFERENCES, MODE_PRIVATE);
		
		notificationTimePref =
				getSharedPreferences(NOTIFICATION_TIME_PREFERENCES, MODE_PRIVATE);
		notificationTimeEdit = notificationTimePref.edit();

		// Recuperamos todos los valores: Hay que castear el valor derivado.
				Collection<String> allLocations = (Collection<String>) prefsLoc
						.getAll().values();
				// Recorremos las ubicaciones almacenadas usando un iterador.
				System.out.println("Tamano loc: " + allLocations.size());
				Iterator<String> iteradorUbicaciones = allLocations.iterator();
		proximityReceiver = new ProximityIntentReceiver();
		this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		//Set up bounding circle
		float radius = 50; // meters
		long expiration = -1;
		
		while (iteradorUbicaciones.hasNext()){
			
			String ubicacion = iteradorUbicaciones.next();
			System.out.println(ubicacion);
			// Entries are ';;'-separated: index 0 is latitude, 1 longitude, 3 the notification
			// text and 4 its title. For example, 'a;;b;;c;;Store;;Org' gives title Org and text
			// Store. Latitude and longitude are parsed for every entry, but only entries with five
			// or more fields get an alert.
			String[] infoLoc = ubicacion.split(";;");
			
			double lat = Double.parseDouble(infoLoc[0]);
			double lng = Double.parseDouble(infoLoc[1]);
			if(infoLoc.length >= 5){
				// Each alert needs its own action and request code (alertasRegistradas); sharing them
				// would make FLAG_CANCEL_CURRENT cancel the previous alert's intent. The first entry
				// gets "...ProximityService0" and code 0.
				String accionAlerta = "co.aldano.pepe.service.ProximityService" + alertasRegistradas;

				IntentFilter filter = new IntentFilter(accionAlerta);
				registerReceiver(proximityReceiver, filter);
				
				Intent alertaIntent = new Intent(accionAlerta);
				alertaIntent.putExtra("alert", infoLoc[3]);
				alertaIntent.putExtra("type", infoLoc[4]);
				PendingIntent proximityIntent = PendingIntent.getBroadcast(this, alertasRegistradas,
						alertaIntent, PendingIntent.FLAG_CANCEL_CURRENT);
				
				//Set the alert
				locationManager.addProximityAlert(lat, lng, radius, expiration, proximityIntent);
				alertasRegistradas++;
			}
			
		}
	}

	public void onDestroy() {

		System.out.println("STOP SERVICIO DE PROXIMIDAD");

		// The alerts never expire, so they are removed with the service. A PendingIntent with the
		// same action and request code matches the one each alert was set with.
		for (int i = 0; i < alertasRegistradas; i++) {
			locationManager.removeProximityAlert(PendingIntent.getBroadcast(this, i,
					new Intent("co.aldano.pepe.service.ProximityService" + i), 0));
		}

		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver was never
			// registered, as when no entry had five fields. The exception is logged and ignored.
			this.unregisterReceiver(this.proximityReceiver);
		} catch (IllegalArgumentException e) {

			Log.d("reciever", e.toString());
		}

	}

	public class MyLocationListener implements LocationListener {

		public void onLocationChanged(Location loc) {

			Toast.makeText(getApplicationContext(), "I was here",
					Toast.LENGTH_LONG).show();

		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	@Override
	public void onStart(Intent intent, int startid) {
		// Only logs. All alert setup happens once in onCreate, so starting an already running
		// service does not add alerts again.
		System.out.println("INICIO SERVICIO DE PROXIMIDAD");
	}
	
	//RECEIVER DE PROXIMIDAD
	public class ProximityIntentReceiver extends BroadcastReceiver {
		/**
		 * All alerts share this id, so a new entry replaces the current notification and leaving
		 * any region cancels it.
		 */
		private static final int NOTIFICATION_ID = 1001;

		@Override
		public void onReceive(Context context, Intent intent) {
			String key = LocationManager.KEY_PROXIMITY_ENTERING;
			// The location manager sets this extra to true when crossing into the circle and false
			// when leaving; a missing extra counts as leaving.
			Boolean entering = intent.getBooleanExtra(key, false);
			System.out.println("onReceive: " + entering);
			if (entering) {
				System.out.println("Entrando en region");

				
				
					String lugar = intent.getExtras().getString("alert");
					String orgName = intent.getExtras().getString("type");

					
					// Creamos la notificacion
					System.out.println("Ubicacion: "+ settingsUsuarioPref.getBoolean("ubicacion", false));
					
					
					// With no stored time, no wait applies and the notice depends only on the user
					// setting.
					if(notificationTimePref.getAll().values().isEmpty()){
						System.out.println("Valores notificacionPrefs Vacios");
						
						// getBoolean defaults to true, so the notice is shown unless 'ubicacion'
						// was stored as false; an empty settings file also passes.
						if(settingsUsuarioPref.getBoolean("ubicacion", true) ||
								settingsUsuarioPref.getAll().values().isEmpty()){
							
							NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
							Intent notificationIntent = new Intent(context, 
									SplashActivity.class);
							PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
									notificationIntent, 0);
							Notification notification = createNotification();
							notification.setLatestEventInfo(context, orgName, lugar, pendingIntent);
							notificationManager.notify(NOTIFICATION_ID, notification);
							
							long time = System.currentTimeMillis();
							notificationTimeEdit.putLong("ultimaNotificacion", time);
							notificationTimeEdit.commit();
						}
					} else {
						long currentTime = System.currentTimeMillis();
						long lastTime = notificationTimePref.getLong("ultimaNotificacion", 0);
						System.out.println("Valores notificacionPrefs llenos");
						
						// Example: last shown at T and entered again at T+48 h gives 172800000,
						// which is not above the wait, so nothing is shown. At T+80 h it is shown
						// and the time is reset.
						if(currentTime - lastTime > tiempoEsperaNotificacion){
							System.out.println("Ya se cumplio el tiempo");
							
							if(settingsUsuarioPref.getBoolean("ubicacion", true) ||
									settingsUsuarioPref.getAll().values().isEmpty()){
								
								System.out.println("Muestra la notificacion");
								NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
								Intent notificationIntent = new Intent(context, 
										SplashActivity.class);
								PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
										notificationIntent, 0);
								Notification notification = createNotification();
								notification.setLatestEventInfo(context, orgName, lugar, pendingIntent);
								notificationManager.notify(NOTIFICATION_ID, notification);
								
								long time = System.currentTimeMillis();
								// Clearing first leaves ultimaNotificacion as the only key in the
								// file.
								notificationTimeEdit.clear();
								notificationTimeEdit.putLong("ultimaNotificacion", time);
								notificationTimeEdit.commit();
							}
						}
						
						
					}

			} else {

				System.out.println("Saliendo de region");
				
				NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
				notificationManager.cancel(NOTIFICATION_ID);

			}

		}

		/**
		 * Builds a legacy Notification with the favicon as small icon and the launcher bitmap as
		 * large icon. It is auto-cancelled on tap and blinks a white LED 1500 ms on and 1500 ms
		 * off.
		 */
		private Notification createNotification() {

			Notification notification = new Notification();

			notification.icon = R.drawable.favicon;

			notification.largeIcon = BitmapFactory.decodeResource(
					ProximityService.this.getResources(),
					R.drawable.ic_launcher);

			notification.when = System.currentTimeMillis();

			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			notification.flags |= Notification.FLAG_SHOW_LIGHTS;

			notification.defaults |= Notification.DEFAULT_LIGHTS;

			notification.ledARGB = Color.WHITE;
			notification.ledOnMS = 1500;
			notification.ledOffMS = 1500;

			return notification;
		}

	}

}
