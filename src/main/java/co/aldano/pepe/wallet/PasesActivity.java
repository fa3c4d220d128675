/*
 * Shows the passes found under a storage directory as swipeable pages. onCreate takes the
 * directory from the PATH extra and creates it if missing, then lets BusquedaPases search it and
 * keeps the resulting list in mPases. Last, it attaches a pager adapter that builds one
 * BaseDetallesCuponFragment per pass.
 */
package co.aldano.pepe.wallet;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import co.aldano.pepe.R;
import co.aldano.pepe.wallet.fragment.BaseDetallesCuponFragment;
import co.aldano.pepe.wallet.fragment.CuponDetalladoFragment;
import co.aldano.pepe.wallet.pojo.Pase;
import co.aldano.pepe.wallet.util.BusquedaPases;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

public class PasesActivity extends FragmentActivity implements 
	CuponDetalladoFragment.OnDetailClickListener
	{

	public static final String LIST_DETA = "listDeta";
	public static final String PATH = "path";
	/**
	 * Backs the pager. It is set only when the search completes without a JSONException.
	 */
	private ArrayList<Pase> mPases;

	ArrayList<Pase> paseList = new ArrayList<Pase>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sliding_fragments);

		String pathPase = getIntent().getStringExtra(PATH);
		
		System.out.println("PATH PASE!!!!!!!!! "+pathPase);
		
		File storagePath = new File(pathPase);

		System.out.println("Entro a la nueva Activity " + mPases);

		// mkdirs also creates any missing parent folders before the search runs.
		if (!storagePath.exists()) {
			storagePath.mkdirs();
		}

		try {

			System.out
					.println("ENVIRONMENT: "
							+ Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));

			BusquedaPases bp = new BusquedaPases();
			bp.setStoragePath(storagePath);

			bp.buscarArchivosPkpass(storagePath, true);
			paseList = bp.getPaseList();
			
			System.out.println("PASE LIST: "+paseList);
			mPases = paseList;

		} catch (JSONException e) {
			Log.e("MainActivity", "Error buscando archivos en el directorio");
		}

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter is attached after the search because getCount and getItem read mPases.
		MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager());
				viewPager.setAdapter(adapter);
	}

	@Override
	public void onDetailClick(Pase seleccionado) {
		System.out.println("Tocado pase: "+seleccionado);
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.getFocusedChild();
		
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			// Page position indexes mPases directly, so pages follow the order of getPaseList.
			return BaseDetallesCuponFragment.newInstance(mPases.get(pos));
		}

		@Override
		public int getCount() {
			return mPases.size();
		}
	}
	}
