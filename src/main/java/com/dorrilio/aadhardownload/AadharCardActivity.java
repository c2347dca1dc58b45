/*
 * Hosts the app's screens in one container. onCreate loads an interstitial ad and shows it, then
 * puts a HomeFragment in R.id.container_body. Menu items from game_menu swap that container's
 * fragment and set a matching action-bar title, except the spreadsheet item, which opens a fixed
 * .xls file in another app. The action-bar title doubles as navigation state: onBackPressed reads
 * it to choose between leaving the activity and returning to the home fragment, so any title
 * change also changes back behaviour.
 */
package com.dorrilio.aadhardownload;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.dorrilio.aadhardownload.fragments.AboutUsFragment;
import com.dorrilio.aadhardownload.fragments.HistoryFragment;
import com.dorrilio.aadhardownload.fragments.HomeFragment;
import com.dorrilio.aadhardownload.fragments.PrivacyFragment;
import com.dorrilio.aadhardownload.fragments.TandCFragment;
import com.dorrilio.aadhardownload.utils.StaticUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class AadharCardActivity extends AppCompatActivity {

    private FragmentManager fragmentManager;
    InterstitialAd mInterstitialAd;
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aadharcard);
        // The request is built before the ad object exists and is used for the single load made in
        // onCreate.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_id));
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            // The ad is shown the moment it finishes loading, so it appears over the home screen
            // with no user action. The isLoaded check keeps show() from being called on an ad that
            // is not ready.
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        // Recomputes the window dimensions with this activity as the context. ApplicationContext
        // does the same with the Application when the process starts.
        StaticUtils.setWindowDimensions(this);

        title = "AadharCard Scanner";
        getSupportActionBar().setTitle(title);
        // The field holds the same manager that clearStack fetches again, so the menu handlers and
        // onBackPressed all commit to one container.
        fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container_body, new HomeFragment()).setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.game_menu, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only when the current title equals "Scan", ignoring case.
        // Titles set elsewhere here, such as "AadharCard Scanner" or "History", take the else
        // branch. The first press returns to HomeFragment and sets the title to "Scan", so a
        // second press exits.
        if (getSupportActionBar().getTitle().toString().equalsIgnoreCase("Scan")) {
            super.onBackPressed();
        } else {
            // Clearing the back stack first means no earlier fragment can reappear once the home
            // fragment replaces the container.
            clearStack();
            fragmentManager.beginTransaction().replace(R.id.container_body, new HomeFragment()).commit();
            getSupportActionBar().setTitle("Scan");
        }
    }

    /**
     * Each pass queues an inclusive pop named after the FragmentManager's class. Pops are
     * asynchronous, so the count in the loop condition does not drop inside the loop.
     */
    public void clearStack() {
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            fm.popBackStack(fm.getClass().getSimpleName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each fragment case replaces the container without addToBackStack and stores the new
        // title in the field before showing it. Back navigation therefore depends on the title
        // check in onBackPressed, not on a fragment stack.
        switch (item.getItemId()){
            case R.id.menu_scan:
                title = "AadharCard Scanner";
                fragmentManager.beginTransaction().replace(R.id.container_body, new HomeFragment()).setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).commit();
                getSupportActionBar().setTitle(title);
                break;
            case R.id.menu_history:
                title = "History";
                fragmentManager.beginTransaction().replace(R.id.container_body, new HistoryFragment()).setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).commit();
                getSupportActionBar().setTitle(title);
                break;
            case R.id.menu_excel:
                try {
                    // Any exception from opening the sheet, including a missing viewer app, ends
                    // in the same toast. The title and the shown fragment stay as they were.
                    StaticUtils.viewExcelSheet(new File(StaticUtils.EXCEL_FOLDER_PATH + "/aadharDetailsSheet.xls"), this);
                } catch (Exception e) {
                    e.printStackTrace();
                    StaticUtils.showToast(this, "No App found to open excel sheet");
                }
                break;
            case R.id.menu_terms:
                title = "Terms of Use";
                fragmentManager.beginTransaction().replace(R.id.container_body, new TandCFragment()).setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).commit();
                getSupportActionBar().setTitle(title);
                break;
            case R.id.menu_about_us:
                title = "About us";
                fragmentManager.beginTransaction().replace(R.id.container_body, new AboutUsFragment()).setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).commit();
                getSupportActionBar().setTitle(title);
                break;
            case R.id.menu_privacy:
                title = "Privacy Policy";
                fragmentManager.beginTransaction().replace(R.id.container_body, new PrivacyFragment()).setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right).commit();
                getSupportActionBar().setTitle(title);
                break;
            // Unknown ids return the superclass result. Handled ids return true to mark the event
            // as consumed.
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
