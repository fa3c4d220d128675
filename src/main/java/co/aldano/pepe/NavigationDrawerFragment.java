/*
 * Keeps a list of sections in a drawer and reports the chosen position to the host activity. The
 * host must implement NavigationDrawerCallbacks, because onAttach casts it. onCreate restores the
 * saved position (0 by default) and selects it before any view exists, so the host is told about a
 * section right away; onCreateView then builds the list and checks that row. After the view
 * exists, the host must call setUp to attach the DrawerLayout and the action-bar toggle; until
 * then selectItem skips closing the drawer and isDrawerOpen returns false. The selected position
 * survives recreation through onSaveInstanceState.
 */
package co.aldano.pepe;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Drawer with the list of sections. Selecting one tells the host activity through
 * NavigationDrawerCallbacks; the first section is selected when the fragment is created, so Home
 * shows on start.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Bundle key under which onSaveInstanceState stores the selected position and onCreate reads
	 * it back.
	 */
	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	private NavigationDrawerCallbacks mCallbacks;
	private ActionBarDrawerToggle mDrawerToggle;
	private DrawerLayout mDrawerLayout;
	private ListView mDrawerListView;
	private View mFragmentContainerView;
	/**
	 * Index of the selected row; it starts at 0, so a fresh fragment selects the first section.
	 */
	private int mCurrentSelectedPosition = 0;

	public interface NavigationDrawerCallbacks {
		void onNavigationDrawerItemSelected(int position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement NavigationDrawerCallbacks.
		mCallbacks = (NavigationDrawerCallbacks) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// getInt returns 0 when the key is absent, so a bundle without it falls back to the
			// first row.
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
		}
		// Runs before onCreateView, so the list is still null and only the stored index and the
		// callback take effect here.
		selectItem(mCurrentSelectedPosition);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectItem(position);
			}
		});
		// Rows come from the secciones string array; the activated_1 row layout shows the checked
		// row as activated.
		mDrawerListView.setAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1,
				getResources().getStringArray(R.array.secciones)));
		// Reapplies the index chosen in onCreate, because the list did not exist when selectItem
		// first ran.
		mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
		return mDrawerListView;
	}

	/**
	 * Wires the drawer to the action bar's home button.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout) {
		// fragmentId is the view holding this drawer; isDrawerOpen and selectItem pass it to the
		// DrawerLayout to test or close this particular drawer.
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;

		// Requires the host to be an AppCompatActivity with a support action bar; otherwise the
		// cast or the calls below fail.
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// Invalidating the options menu on each open and close makes the host rebuild its menu for
		// the new drawer state.
		mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
			@Override
			public void onDrawerClosed(View drawerView) {
				super.onDrawerClosed(drawerView);
				getActivity().supportInvalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
				getActivity().supportInvalidateOptionsMenu();
			}
		};
		mDrawerLayout.addDrawerListener(mDrawerToggle);
		// Aligns the toggle icon with whether the drawer is open at this moment.
		mDrawerToggle.syncState();
		// Without this, onOptionsItemSelected never reaches this fragment and the home button
		// cannot toggle the drawer.
		setHasOptionsMenu(true);
	}

	public boolean isDrawerOpen() {
		// False before setUp, since mDrawerLayout is still null then.
		return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
	}

	/**
	 * mDrawerLayout is assigned only in setUp, so this must not be called before it.
	 */
	public void openDrawer(int gravity) {
		mDrawerLayout.openDrawer(gravity);
	}

	/**
	 * Same precondition as openDrawer: setUp must have run.
	 */
	public void closeDrawer(int gravity) {
		mDrawerLayout.closeDrawer(gravity);
	}

	/**
	 * Each guard lets this run at any stage: before the view exists, before setUp, or with no host
	 * attached.
	 */
	private void selectItem(int position) {
		mCurrentSelectedPosition = position;
		if (mDrawerListView != null) {
			mDrawerListView.setItemChecked(position, true);
		}
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null) {
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes a tap on the home button to open or close the drawer; any other item
		// falls through to the default handling.
		return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
	}
}
