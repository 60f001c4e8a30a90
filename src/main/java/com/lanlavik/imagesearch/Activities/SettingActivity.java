/*
 * Settings screen that writes the preferences SearchActivity and MainActivity read: switch1 in
 * "sharedprefs" for showing all engines, engin in "sharedprefs2" for the default engine, and
 * My_Lang in "Language" for the locale. The all-engines switch saves on every click and makes the
 * first option row unclickable while it is on. The engine and language choices are made in
 * two-button dialogs that save as soon as a button is tapped. setLanguage applies a locale to this
 * activity's resources and stores it, and onCreate runs it with the saved value so the screen
 * opens in that language.
 */
package com.lanlavik.imagesearch.Activities;

import ads.AdsManager;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.lanlavik.imagesearch.R;

import java.util.Locale;

public class SettingActivity extends AppCompatActivity {

    public static final int NONE = 0;
    public LinearLayout firstOptionLayout , secondOptionLayout , thirdOptionLayout ;
    public SwitchCompat allEnginesSwitch;
    public TextView titleText , subtitleText ;

    @Override
    public final void onCreate ( Bundle savedInstanceState ) {
        super .onCreate(savedInstanceState);
        setContentView( R.layout.activity_setting );
        WindowCompat.setDecorFitsSystemWindows( getWindow() , false );

        final View rootView = findViewById(R.id.setting_root);

        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });


        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            getWindow().setDecorFitsSystemWindows( false );
        }

        FrameLayout adMobLayout = findViewById(R.id.settings_ad_container);
        // The banner is added here and is never paused or destroyed by this activity.
        adMobLayout.addView(AdsManager.getInstance(this).createBanner(this));

        // Get language
        SharedPreferences pref = getSharedPreferences ( "Language", MODE_PRIVATE ) ;
        String language = pref.getString( "My_Lang" , "" ) ;
        // Also writes the same value back, since setLanguage always saves what it is given.
        setLanguage ( language ) ;


        allEnginesSwitch = findViewById ( R.id.switch1 ) ;
        firstOptionLayout = findViewById ( R.id.firstopt ) ;
        secondOptionLayout = findViewById ( R.id.secondopt ) ;
        thirdOptionLayout = findViewById ( R.id.third_opt ) ;
        titleText = findViewById ( R.id.title_text ) ;
        subtitleText = findViewById ( R.id.subtitle_text ) ;
        // Overwritten two lines down by the saved value.
        allEnginesSwitch.setChecked( true );

        SharedPreferences prefs = getSharedPreferences("sharedprefs", MODE_PRIVATE);
        // Default true matches the default SearchActivity uses for the same key.
        boolean switchOn = prefs.getBoolean("switch1", true);
        allEnginesSwitch.setChecked( switchOn );

        // While all engines are on, the first row is made unclickable and its texts are
        // recoloured; the else branch restores both.
        if ( allEnginesSwitch.isChecked() ) {
            firstOptionLayout.setClickable( false );
            titleText .setTextColor( Color.parseColor( "#997A7A7A" ) );
            subtitleText .setTextColor( Color.parseColor( "#997A7A7A" ) );
        }
        else {
            firstOptionLayout.setEnabled( true );
            firstOptionLayout.setClickable( true );
            titleText .setTextColor( Color.parseColor( "#0A0A0B" ) );
            subtitleText .setTextColor( Color.parseColor( "#99000000" ) );
        }


        allEnginesSwitch.setOnClickListener( view -> {
                    // A CompoundButton toggles itself before its click listener runs, so isChecked
                    // here is already the new state, and that is what gets saved.
                    allEnginesSwitch.setSelected( true );
                    // Saved where SearchActivity reads it.
                    prefs.edit().putBoolean( "switch1", allEnginesSwitch.isChecked() ).apply();
                    if ( allEnginesSwitch.isChecked() ) {
                        firstOptionLayout.setClickable( false );
                        titleText .setTextColor( Color.parseColor( "#997A7A7A" ) );
                        subtitleText .setTextColor( Color.parseColor( "#997A7A7A" ) );
                    }
                    else {
                        firstOptionLayout.setEnabled( true );
                        firstOptionLayout.setClickable( true );
                        titleText .setTextColor( Color.parseColor( "#0A0A0B" ) );
                        subtitleText .setTextColor( Color.parseColor( "#99000000" ) );
                    }
                } );

        firstOptionLayout.setOnClickListener( view -> {

            // Both branches set the switch to the state it already has, so a click on this row
            // changes nothing.
            if ( allEnginesSwitch.isChecked() ) {
                allEnginesSwitch.setChecked( true );

            }
            else {
                allEnginesSwitch.setChecked( false );

            }
        } );

        secondOptionLayout.setOnClickListener( view -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle("Select Default Engine");
            builder.setMessage("select your default image search engine");
            builder.setPositiveButton("Google", (dialogInterface, i) -> {
                SharedPreferences prefs1 = getSharedPreferences("sharedprefs2", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs1.edit();
                editor.putString("engin", "google");
                editor.apply();
            });
            // "Others" stores "yandex"; nothing on this screen stores "bing".
            builder.setNegativeButton("Others", (dialogInterface, i) -> {
                SharedPreferences prefs1 = getSharedPreferences("sharedprefs2", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs1.edit();
                editor.putString("engin", "yandex");
                editor.apply();
            });
            builder.create().show();

        } );



        thirdOptionLayout.setOnClickListener( view -> {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle("Select Language");
            builder.setMessage("select your default language");
            builder.setPositiveButton("English", (dialogInterface, i) -> {
                // Takes effect on this activity's resources at once; MainActivity reads the saved
                // value again in its own onCreate.
                setLanguage("en");
            });
            builder.setNegativeButton("Spanish", (dialogInterface, i) -> {

                setLanguage( "es" );

            });
            builder.create().show();

        } );
    }

    /**
     * The value passed in is saved as given, so an empty string stays empty on the next read, and
     * "es" becomes a language-only locale with no country.
     */
    public final void setLanguage ( String language ) {
        // An empty language, saved before any was chosen, keeps the device's locale.
        Locale myLocale = language.isEmpty() ? Locale.getDefault() : new Locale( language );
        Locale.setDefault(myLocale);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale( myLocale );
        res.updateConfiguration(conf, res.getDisplayMetrics());

        //Save Language to SharedPreferences
        SharedPreferences.Editor editor = getSharedPreferences ( "Language", MODE_PRIVATE ).edit ();
        editor.putString ( "My_Lang", language );
        editor.apply () ;

    }


}
