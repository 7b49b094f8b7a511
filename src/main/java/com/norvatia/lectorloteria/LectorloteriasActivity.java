/*
 * Builds the main screen as five action-bar tabs, each a custom view inflated from the same layout
 * and bound by a TabListener to a fragment class and a tag from "1" to "5". Selecting a tab adds
 * or reattaches that fragment in the content area under its tag. Unselecting detaches it, and
 * every selection raises the shared singleton's cambiado flag so the fragment shown can reset
 * itself. The selected index is saved with the instance state and reapplied in onCreate once all
 * tabs exist. The overflow menu's three items are told apart by numeric shortcut.
 */
package com.norvatia.lectorloteria;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.WazaBe.HoloEverywhere.LayoutInflater;
import com.WazaBe.HoloEverywhere.sherlock.SActivity;
import com.WazaBe.HoloEverywhere.sherlock.SFragment;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

public class LectorloteriasActivity extends SActivity {
    
    public ActionBar actionBar;
    /**
     * Static, so it is shared by every instance of the activity; each onTabSelected sets it to the
     * fragment it just added or attached.
     */
    static SFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_tabs);
        actionBar = getSupportActionBar();
        // In tabs mode the first tab added becomes the selected one, so its listener runs during
        // the first addTab call below.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);

        ActionBar.Tab tab;

        // Every tab inflates the same tab1 layout with no parent and then fills in its own title
        // and icon; the custom view's title can differ from the tab text, as with "Manual" here.
        View customTab1 = LayoutInflater.from(this).inflate(R.layout.tab1, null);
        TextView lectorTextView = (TextView) customTab1.findViewById(R.id.tab_title);
        ImageView lectorImageView = (ImageView) customTab1.findViewById(R.id.tab_icon);
        lectorTextView.setText("Lector Loteria");
        lectorImageView.setImageResource(R.drawable.ic_tab_lector);
        // The tag "1" is how the listener finds this tab's fragment in the FragmentManager, so
        // each tab needs its own tag or two tabs would share one fragment.
        tab = actionBar.newTab()
                .setText("Lector Loteria")
                .setCustomView(customTab1)
                .setTabListener(new TabListener<>(this,
                        "1", LectorFragment.class))
                        .setIcon(R.drawable.ic_tab_lector);
        actionBar.addTab(tab);

        View customTab2 = LayoutInflater.from(this).inflate(R.layout.tab1, null);
        TextView navidadTextView = (TextView) customTab2.findViewById(R.id.tab_title);
        ImageView navidadImageView = (ImageView) customTab2.findViewById(R.id.tab_icon);
        navidadTextView.setText("Manual");
        navidadImageView.setImageResource(R.drawable.ic_tab_navidad);
        tab = actionBar.newTab()
                .setText("Comprobaci\u00f3n manual")
                .setCustomView(customTab2)
                .setTabListener(new TabListener<>(this,
                        "2", ManualFragment.class))
                        .setIcon(R.drawable.ic_tab_navidad);
        actionBar.addTab(tab);

        View customTab3 = LayoutInflater.from(this).inflate(R.layout.tab1, null);
        TextView resultadosTextView = (TextView) customTab3.findViewById(R.id.tab_title);
        ImageView resultadosImageView = (ImageView) customTab3.findViewById(R.id.tab_icon);
        resultadosTextView.setText("Hist\u00f3rico");
        resultadosImageView.setImageResource(R.drawable.ic_tab_resultados);
        tab = actionBar.newTab()
                .setText("Hist\u00f3rico")
                .setCustomView(customTab3)
                .setTabListener(new TabListener<>(this,
                        "3", HistoricoFragment.class))
                        .setIcon(R.drawable.ic_tab_resultados);
        actionBar.addTab(tab);

        View customTab4 = LayoutInflater.from(this).inflate(R.layout.tab1, null);
        TextView botesTextView = (TextView) customTab4.findViewById(R.id.tab_title);
        ImageView botesImageView = (ImageView) customTab4.findViewById(R.id.tab_icon);
        botesTextView.setText("Sorteosya.example");
        botesImageView.setImageResource(R.drawable.ic_tab_botes);
        tab = actionBar.newTab()
                .setText("Sorteosya.example")
                .setCustomView(customTab4)
                .setTabListener(new TabListener<>(this,
                        "4", LoteriasFragment.class))
                        .setIcon(R.drawable.ic_tab_botes);
        actionBar.addTab(tab);
        
        View customTab5 = LayoutInflater.from(this).inflate(R.layout.tab1, null);
        TextView comparteTextView = (TextView) customTab5.findViewById(R.id.tab_title);
        ImageView comparteImageView = (ImageView) customTab5.findViewById(R.id.tab_icon);
        comparteTextView.setText("Comparte");
        comparteImageView.setImageResource(R.drawable.ic_tab_sharelot);
        tab = actionBar.newTab()
                .setText("Comparte loter\u00eda")
                .setCustomView(customTab5)
                .setTabListener(new TabListener<>(this,
                        "5", ComparteFragment.class))
                        .setIcon(R.drawable.ic_tab_sharelot);
        actionBar.addTab(tab);

        // After a rotation the restored fragment of the chosen tab is still attached, so that tab
        // is selected again, which detaches the first tab's fragment.
        if (savedInstanceState != null)
            actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The submenu acts as the overflow button; its items get no ids, only numeric shortcuts,
        // so onOptionsItemSelected must match the same characters.
        SubMenu overflowMenu = menu.addSubMenu("Menu");
        overflowMenu.add("Acerca de").setNumericShortcut('1');
        overflowMenu.add("Compartir aplicaci\u00f3n").setNumericShortcut('2');
        overflowMenu.add("Ir a Sorteosya.example").setNumericShortcut('3');
        MenuItem overflowItem = overflowMenu.getItem();
        overflowItem.setIcon(R.drawable.ic_menu_overflow_dark);
        overflowItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        return super.onCreateOptionsMenu(menu);

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The submenu's own item has no shortcut, so selecting it matches no branch and still
    	// returns true.
    	if (item.getNumericShortcut() == '1') {
            Intent i = new Intent(this, WebActivity.class);
            Bundle extras = new Bundle();
            // WebActivity receives the string "about" under the key "html".
            extras.putString("html", "about");
            i.putExtras(extras);
            startActivity(i);
    	} else if (item.getNumericShortcut() == '2') {
    		// Shares a fixed message and a store link through Utils.shareIntent.
    		Utils.shareIntent(this, "Quiero compartir contigo la aplicaci\u00f3n Sorteosya.example",  "https://itunes.apple.com/es/app/sorteosya.example/idYOUR_APP_ID?mt=8");
    	} else if (item.getNumericShortcut() == '3') {
    		Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.sorteosya.example"));
    		startActivity(i);
    	}
		// True is returned for every item, so the superclass never handles a selection.
		return true;
	}
    

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "tab", the key onCreate reads back to reselect the same tab.
        outState.putInt("tab", actionBar.getSelectedNavigationIndex());
    }

    /**
     * Holds the tag and fragment class for one tab, and adds, attaches or detaches that tab's
     * fragment inside the FragmentTransaction the action bar supplies.
     */
    public class TabListener<T extends SFragment> implements ActionBar.TabListener {
        private final SActivity mActivity;
        private final String mTag;
        private final Class<T> mClass;

        public TabListener(SActivity activity, String tag, Class<T> clz) {
            mActivity = activity;
            mTag = tag;
            mClass = clz;
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Looking the fragment up by tag reuses one that was detached earlier or restored by
            // the system, instead of adding a second copy.
            SFragment preInitializedFragment = (SFragment) mActivity.getSupportFragmentManager()
                    .findFragmentByTag(mTag);

            if (preInitializedFragment == null) {

                // instantiate builds the fragment from its class name, so each tab's fragment
                // class needs a public no-argument constructor; it goes into android.R.id.content,
                // not into a view of fragment_tabs.
                SFragment mFragment = (SFragment) SFragment.instantiate(mActivity, mClass.getName());
                ft.add(android.R.id.content, mFragment, mTag);
                currentFragment = mFragment;
            } else {

                // Attaching rebuilds the view of a fragment that was only detached, and keeps the
                // fragment instance and its fields.
                ft.attach(preInitializedFragment);
                currentFragment = preInitializedFragment;
            }
            // ManualFragment.onResume reads this flag to clear its inputs and then sets it back to
            // false.
            MySingleton.getInstance().cambiado = true;
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Detaching destroys the fragment's view but leaves it in the manager under its tag,
            // which lets the next onTabSelected find it.
            SFragment preInitializedFragment = (SFragment) mActivity.getSupportFragmentManager()
                    .findFragmentByTag(mTag);

            if (preInitializedFragment != null)
                ft.detach(preInitializedFragment);

        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }

}
