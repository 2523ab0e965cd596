/*
 * Shows the about screen: a toolbar whose up arrow closes it, a version line and four tappable
 * rows. onCreate binds the rows and gives each a click listener that forwards to one helper: open
 * this app's store page, compose a feedback email, show a credits dialog, or open the privacy
 * policy in a browser. The store and browser launches catch a missing handler and show a long
 * toast instead of crashing.
 */
package com.david.morsetranslator;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class AboutActivity extends AppCompatActivity {
    LinearLayout reviewLayout;
    LinearLayout feedbackLayout;
    LinearLayout thanksLayout;
    LinearLayout policyLayout;
    TextView textView;
    TextView versionTextView;
    TextView ratingTextView;


    @SuppressLint({"SetTextI18n", "StringFormatInvalid"})
    @Override
    protected void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.about_activity);

        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.about);

        reviewLayout = findViewById(R.id.lv_review);
        feedbackLayout = findViewById(R.id.lv_feedback);
        thanksLayout = findViewById(R.id.lv_thanks);
        policyLayout = findViewById(R.id.lv_policy);
        versionTextView = findViewById(R.id.version);
        ratingTextView = findViewById(R.id.textView4);

        // Builds the localized version label, then two spaces, then the versionName compiled into
        // BuildConfig, for example the label followed by "  1.0.1".
        versionTextView.setText(getString(R.string.version)+"  "+  BuildConfig.VERSION_NAME);
        // Joins three string resources with single spaces, so the app name sits between the two
        // halves of the rating prompt.
        ratingTextView.setText(getString(R.string.if_you_like)+" "+getString(R.string.app_name)+ " "+
                getString(R.string.app_rating));

        reviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchMarket();
            }
        });
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendFeedback();
            }
        });
        thanksLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreditsDialog();
            }
        });
        policyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPrivacyPolicy();
            }
        });


    }


    public void CreditsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AboutActivity.this);
        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with a null parent because the AlertDialog supplies its own container, and
        // setView makes this view the dialog body.
        View iconView = layoutInflater.inflate(R.layout.icon_credits_dialog, null);
        builder.setTitle(R.string.credits)
                .setView(iconView);

        // With a null listener, the Close button only dismisses the dialog. setCancelable also
        // lets the back key or an outside tap close it.
        builder.setPositiveButton(getString(R.string.Close), null)
                .setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void sendFeedback(){

        String to = "feedback@mail.example";
        // Takes the label from the installed application info, so the subject follows the app's
        // displayed name.
        String app_name=getApplicationInfo().loadLabel(getPackageManager()).toString();
        String subject =app_name+" "+getString(R.string.feedback);
        // ACTION_SENDTO with a mailto URI limits the choices to apps that handle mailto links. The
        // body extra is left empty.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
        startActivity(Intent.createChooser(sendIntent, getString(R.string.select_service)));
    }




    private void launchMarket() {
        // The store link is built from this app's own package name, read at runtime.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " "+getString(R.string.unable_find_app),
                    Toast.LENGTH_LONG).show();
        }
    }


    private void launchPrivacyPolicy() {
        Uri uri = Uri.parse("https://privacy.example/policy");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(launchBrowser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " "+getString(R.string.unable_load_privacy),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void setupActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


       @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the toolbar's home (up) item is handled here. It finishes this activity and returns
        // true to mark the event consumed; every other item goes to the superclass.
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
