/*
 * Subclasses supply the layout and answer the abstract hooks, and onCreate builds each screen in a
 * fixed order: the layout first so later view lookups find anything, then the optional window
 * colour and toolbar, then either an Up arrow or the drawer. Only a detail screen whose parent is
 * reachable gets the Up arrow; any other screen whose layout has a drawer_layout gets the drawer.
 * The drawer toggle is kept in a field so onOptionsItemSelected can offer it the home button
 * before handling Up.
 */
package landator.cabin.lake.house;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Base of every screen: lays out the screen through {@link #setContentView()}, sets up the
 * toolbar, the navigation drawer that lists the top-level screens, and Up to the parent screen.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Null unless setUpDrawer ran while a support action bar existed; onOptionsItemSelected checks
     * for that.
     */
    private ActionBarDrawerToggle drawerToggle;

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract void setContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below; until the layout is set, those lookups return
        // null.
        setContentView();
        if (getHandleCustomWindowColor()) {
            getWindow().setBackgroundDrawableResource(R.color.colorPrimaryDark);
        }
        if (isToolbarEnabled()) {
            View appBar = findViewById(R.id.app_bar);
            // The app bar may still be a ViewStub in the layout; inflating it puts the toolbar
            // into the view tree so the next lookup can find it.
            if (appBar instanceof ViewStub) {
                ((ViewStub) appBar).inflate();
            }
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        // Null when no toolbar was set and the theme gives no action bar; both uses below check
        // for that.
        ActionBar actionBar = getSupportActionBar();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (isDetailActivity() && isParentReachable()) {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        } else if (drawer != null) {
            setUpDrawer(drawer);
        }
    }

    /**
     * Lists the screens named by {@link #getParentClassNamesArray()} in the drawer, each under
     * its label from the manifest, and opens the one the user picks.
     */
    private void setUpDrawer(final DrawerLayout drawer) {
        final String[] classNames = getParentClassNamesArray();
        String[] labels = new String[classNames.length];
        PackageManager packageManager = getPackageManager();
        for (int i = 0; i < classNames.length; i++) {
            try {
                // The label comes from the activity's manifest entry; a name the package manager
                // doesn't know falls back to the class name itself.
                labels[i] = packageManager.getActivityInfo(new ComponentName(this, classNames[i]), 0)
                        .loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                labels[i] = classNames[i];
            }
        }
        // A layout with drawer_layout must also hold drawer_list, or setAdapter below fails on
        // null.
        ListView list = (ListView) findViewById(R.id.drawer_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawer.closeDrawers();
                // Picking the screen already shown only closes the drawer and does not open a
                // second copy.
                if (!classNames[position].equals(AndromoActivity.this.getClass().getName())) {
                    ActivityLauncher.launch(AndromoActivity.this,
                            new Intent().setClassName(AndromoActivity.this, classNames[position]));
                }
            }
        });
        if (getSupportActionBar() != null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
            drawer.addDrawerListener(drawerToggle);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Brings the toggle's indicator in line with whether the drawer is open right now.
            drawerToggle.syncState();
        }
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle sees the home button first, so it can open or close the drawer.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == android.R.id.home && isDetailActivity() && isParentReachable()) {
            // back to the gallery below this screen, as it was left
            Intent up = NavUtils.getParentActivityIntent(this);
            up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityLauncher.launch(this, up);
            // Removes this screen so it does not stay in the task.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tells whether a screen can go Up: it names a parent screen that this app holds.
     */
    public static class ParentLookup {

        public boolean isParentReachable(Activity activity, String navigationStyle) {
            // True as soon as the activity's manifest entry declares a parent name, which is read
            // through NavUtils.
            return NavUtils.getParentActivityName(activity) != null;
        }
    }
}
