/*
 * Shows search results for the query sent by MainActivity in a tabbed pager of engine fragments.
 * onCreate reads the intent extras "source", "textOrUrl" and "uri", plus two preference files that
 * SettingActivity writes: switch1 decides whether all three engines get tabs, and otherwise engin
 * picks a single one. Each fragment gets the query fields before it is added to the adapter, and
 * only the Google fragment also gets the image uri. A banner ad sits in a container that page
 * selections hide and tab selections show, and the banner is paused, resumed and destroyed along
 * with the activity.
 */
package com.lanlavik.imagesearch.Activities;

import adapters.ViewPagerAdapter;

import ads.AdsManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import com.google.android.material.tabs.TabLayout;
import com.lanlavik.imagesearch.R;

import fragments.BingFragment;
import fragments.EngineFragment;
import fragments.GoogleFragment;
import fragments.YandexFragment;

public class SearchActivity extends AppCompatActivity {

    public static final int NONE = 0;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ViewPagerAdapter pagerAdapter;
    public GoogleFragment googleFragment;
    public YandexFragment yandexFragment;
    public BingFragment bingFragment;
    public AdView adView;
    public String engine;
    public boolean showAllEngines;
    public String source = "", textOrUrl = "";
    public Uri sourceUri;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Drawing edge to edge is why the root is padded by the system bar insets below.
        WindowCompat.setDecorFitsSystemWindows( getWindow() , false );

        final View rootView = findViewById(R.id.search_root);

        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            getWindow().setDecorFitsSystemWindows( false );
        }

        final FrameLayout adMobLayout = findViewById(R.id.Admob_ad_container);
        this.adView = AdsManager.getInstance(this).createBanner(this);
        adMobLayout.addView(this.adView);
        // Starts hidden; the tab listener below is the only place that shows it.
        adMobLayout.setVisibility(View.GONE);

        // Get The Settings Condition
        SharedPreferences prefs = getSharedPreferences("sharedprefs", MODE_PRIVATE);
        // Defaults to true, so with no saved setting every engine gets a tab.
        showAllEngines = prefs.getBoolean("switch1", true);
        SharedPreferences prefs2 = getSharedPreferences("sharedprefs2", MODE_PRIVATE);
        // Defaults to "google"; SettingActivity stores "google" or "yandex" here.
        engine = prefs2.getString("engin", "google");

        googleFragment = new GoogleFragment();
        bingFragment = new BingFragment();
        yandexFragment = new YandexFragment();


        source = getIntent().getStringExtra("source");
        textOrUrl = getIntent().getStringExtra("textOrUrl");
        // Parsed into the Uri that only the Google fragment receives.
        sourceUri = Uri.parse( getIntent().getStringExtra("uri") );

        tabLayout = findViewById(R.id.engineTab);
        viewPager = findViewById(R.id.viewpager1);
        // A limit of 5 is more than the three pages the adapter can hold, so every engine page
        // stays created while off screen.
        viewPager.setOffscreenPageLimit(5);


        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        // all engines enabled in settings
        if ( showAllEngines ) {
            googleFragment.source = source;
            googleFragment.textOrUrl = textOrUrl;
            googleFragment.imageUri = sourceUri;
            pagerAdapter.addFragment(googleFragment, "Google");
            yandexFragment.source = source;
            yandexFragment.textOrUrl = textOrUrl;
            pagerAdapter.addFragment(yandexFragment, "Yandex");

            bingFragment.source = source;
            bingFragment.textOrUrl = textOrUrl;
            pagerAdapter.addFragment(bingFragment, "Bing");

        }

        // only the default engine
        else {

            // Only an exact name match adds a page; any other stored value leaves the adapter, and
            // so the pager, empty.
            if ( engine.equals( "google" ) ) {
                googleFragment.source = source;
                googleFragment.textOrUrl = textOrUrl;
                googleFragment.imageUri = sourceUri;
                pagerAdapter.addFragment(googleFragment, "Google");
            }

            if ( engine.equals( "yandex" )  ) {
                yandexFragment.source = source;
                yandexFragment.textOrUrl = textOrUrl;
                pagerAdapter.addFragment(yandexFragment, "Yandex");
            }

            if ( engine.equals( "bing" )  ) {
                bingFragment.source = source;
                bingFragment.textOrUrl = textOrUrl;
                pagerAdapter.addFragment(bingFragment, "Bing");
            }
        }
        // setupWithViewPager builds the tabs from the adapter's pages and titles.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);



        // Listen for when a page comes into view

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 2 cover every page the adapter can hold, so any page selection
                // hides the banner.
                if ( position == 0 || position == 1 || position == 2 ) {
                    adMobLayout.setVisibility(View.GONE);
                }
            }

            @Override

            public void onPageScrollStateChanged(int i) {



            }

        });


        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Each tab selection shows the banner again.
                adMobLayout.setVisibility(View.VISIBLE);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                //Scio ca am parasit pagina

            }

            @Override public void onTabReselected(TabLayout.Tab tab) {

                // Scio ca am reselectat pagina :)
            }


        });



    }


    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        if (item.getItemId() == R.id.share_link) {

            // Shares the address of the page shown, with all engines or with the default one.
            shareLink( ( (EngineFragment) pagerAdapter.getItem( viewPager.getCurrentItem() ) ).currentUrl );
            return true;
        }
        // Shares the store listing; with no early return it continues to super.
        if (item.getItemId() == R.id.share_item) {
            shareLink( "https://play.google.com/store/apps/details?id=com.example.imagesearch" );
        }

        if (item.getItemId() == R.id.exit_btn) {
            // Behaves like the back button.
            onBackPressed();
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a text/plain share chooser; String.valueOf turns a null url into the text "null"
     * instead of failing.
     */
    public final void shareLink ( String text ) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Found Something Intresting For you !");
        i.putExtra(Intent.EXTRA_TEXT, String.valueOf( text ) );
        startActivity(Intent.createChooser(i, "Share link!"));
    }

    @Override
    public final void onDestroy() {
        // Destroy the AdView.
        // adView is null only if the field was never assigned, so the check covers an onCreate
        // that ended early.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }


    @Override
    public final void onPause() {
        if (adView != null) {
            // Pauses the banner along with the activity, before super.onPause.
            adView.pause();
        }
        super.onPause();
    }




    @Override
    public final void onResume() {
        super.onResume();

        if (adView != null) {
            // Resumes the banner after super.onResume, mirroring onPause.
            adView.resume();
        }
    }
}
