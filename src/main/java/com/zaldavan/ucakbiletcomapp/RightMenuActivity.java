/*
 * Shows one web page in a WebView. The page address and the action bar title come from the "link"
 * and "title" intent extras. A loading dialog is shown before the load starts and is dismissed
 * when the page finishes or the activity is destroyed. Between onStart and onStop, the screen also
 * registers a view action with the app indexing API through a GoogleApiClient built in onCreate.
 */
package com.zaldavan.ucakbiletcomapp;

import android.app.ProgressDialog;
import android.app.Service;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

public class RightMenuActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressDialog dialog;
    /**
     * page_title and link stay null when the intent has no extras. The title is then empty, and
     * null is passed to loadUrl.
     */
    private String page_title;
    private String link;

    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_right_menu);

        // Extras are read first because SetActionBar and SetWebView use page_title and link.
        GetDataFromIntent();
        SetActionBar();
        SetWebView(link);

        // Built here because onStart, which always runs after onCreate, connects it.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        Tracker tracker = GlobalApplication.tracker();
        tracker.setScreenName("Android - Right Menu");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.right_menu_page_actionbar, menu);
        return super.onCreateOptionsMenu(menu);
    }
    private void closeKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        // webView is assigned in SetWebView during onCreate, before the back button can be tapped.
        imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
    }
    private void SetActionBar(){
        try{
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setCustomView(R.layout.only_right_actionbar);
            TextView title = actionBar.getCustomView().findViewById(R.id.right_activity_title);
            title.setText(page_title);

            ImageView image = actionBar.getCustomView().findViewById(R.id.right_image_back);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeKeyboard();
                    finish();
                }
            });
        }
        catch(Exception ex){

        }
    }
    private void GetDataFromIntent(){
        Bundle bundle = this.getIntent().getExtras();
        if(bundle != null){
            page_title = bundle.getString("title");
            link = bundle.getString("link");
        }
    }
    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }
    private void dismissProgressDialog() {
        // Does nothing when there is no dialog, when it is already hidden, or when the activity is
        // finishing.
        if (dialog != null && dialog.isShowing()
                && !this.isFinishing()) {
            dialog.dismiss();
        }
    }

    private void SetWebView(String link) {
        // The dialog is created only on the first call, and touches outside it do not cancel it.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Yükleniyor...");
        }

        webView = findViewById(R.id.webView);

        // Closes the loading dialog once the page has finished loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                dismissProgressDialog();
            }
        });

        dialog.show();
        webView.loadUrl(link);

        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();

        client.connect();
        // onStop builds the same action so that the end call matches this start call. The client
        // is disconnected only after end.
        Action action = Action.newAction("http://schema.org/ViewAction", "RightMenu Page",
                Uri.parse("http://host/path"), Uri.parse("android-app://com.zaldavan.ucakbiletcomapp/http/host/path"));
        AppIndex.AppIndexApi.start(client, action);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action action = Action.newAction("http://schema.org/ViewAction", "RightMenu Page",
                Uri.parse("http://host/path"), Uri.parse("android-app://com.zaldavan.ucakbiletcomapp/http/host/path"));
        AppIndex.AppIndexApi.end(client, action);
        client.disconnect();
    }
}
