/*
 * Shows a ticket or invoice document, given by URL, in a WebView through the Google Docs embedded
 * viewer, under a custom action bar with back and share buttons. onCreate reads the "URL" and
 * "TicketNumber" extras, builds the bar and then loads the page while a progress dialog waits; the
 * WebViewClient dismisses the dialog when the page finishes, and onDestroy dismisses it if the
 * screen closes first. onStart and onStop bracket an App Indexing view between connecting and
 * disconnecting the API client. A nested static helper streams a URL into a file in 1 MB chunks,
 * and an inner AsyncTask points it at a ticket-numbered PDF in a public Downloads subfolder.
 */
package com.zaldavan.ucakbiletcomapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class EbiletActivty extends AppCompatActivity {
    /**
     * Document address from the launching intent; it is both the source for the viewer page and
     * the text sent by Share.
     */
    String link;
    /**
     * Used only to build the downloaded file name, for example "ABC123" gives "Bilet_ABC123.pdf".
     */
    String TicketNumber;
    private GoogleApiClient client;
    /**
     * Created in SetWebView, then dismissed by whichever comes first: onPageFinished or onDestroy.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebilet_fatura);

        // The launching intent must carry extras, because getExtras() is dereferenced directly;
        // both values have to be read before SetWebView uses link.
        link = getIntent().getExtras().getString("URL");
        TicketNumber = getIntent().getExtras().getString("TicketNumber");
        SetActionBar();
        SetWebView();


        // App Indexing API client
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }


    @Override
    protected void onDestroy() {
        // The loading dialog is still up when the screen is left before the page finishes.
        if (dialog.isShowing()) dialog.dismiss();
        super.onDestroy();
    }

    //region GENERAL FUNCTIONS
    private void SetActionBar() {
        // Any exception while building the custom bar is caught and dropped, so the screen still
        // opens, only without the custom title, back and share controls.
        try {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowTitleEnabled(false);
            mActionBar.setDisplayShowCustomEnabled(true);
            mActionBar.setHomeButtonEnabled(false);
            // The custom view must be set before the lookups below, which search inside it.
            mActionBar.setCustomView(R.layout.ebilet_actionbar);

            TextView mTitleTextView = mActionBar.getCustomView().findViewById(R.id.ebilet_action_title);
            mTitleTextView.setText("E-Bilet/ E-Fatura");

            ImageView mImgBack = mActionBar.getCustomView().findViewById(R.id.ebilet_action_back);
            mImgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ImageView share_icon = mActionBar.getCustomView().findViewById(R.id.ebilet_share_icon);
            share_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Share();
                }
            });
        } catch (Exception e) {
        }
    }

    private void SetWebView() {
        // Uri.encode escapes ':', '/', '?' and '&', so the whole link travels as one url
        // parameter; for example "a.pdf?x=1&y=2" becomes "a.pdf%3Fx%3D1%26y%3D2" and cannot split
        // the viewer's query.
        String viewerUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(link);
        // The dialog must exist before the client below can fire onPageFinished, which reads it.
        dialog = new ProgressDialog(this);

        WebView wv;
        wv = findViewById(R.id.ebilet_fatura_web);
        wv.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can run for more than one load, and the check keeps later calls
                // from touching a dialog that is already gone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


        // Only taps outside are blocked; the back key can still cancel the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage("Yükleniyor...");
        dialog.show();

        wv.loadUrl(viewerUrl);

        WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);


    }

    /**
     * Shares the link itself as plain text, not the downloaded file, and lets the user pick the
     * target app from a chooser.
     */
    private void Share() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, this.link);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "E-Bilet/E-Fatura");
        startActivity(Intent.createChooser(sharingIntent, "Share"));
    }
    //endregion


    //region ASYNKTASK
    public static class TicketDownloader {

        /**
         * 1024 * 1024 = 1,048,576 bytes, the size of each read buffer.
         */
        private static final int  MEGABYTE = 1024 * 1024;

        /**
         * Errors are printed and not rethrown, so the caller cannot tell a failed or partial
         * download from a complete one.
         */
        public static void downloadFile(String fileUrl, File file) {
            try {

                URL url = new URL(fileUrl);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
                // try-with-resources closes both streams before the finally block disconnects the
                // connection.
                try (InputStream inputStream = urlConnection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    int totalSize = urlConnection.getContentLength();

                    byte[] buffer = new byte[MEGABYTE];
                    int bufferLength = 0;
                    // read returns -1 at end of stream, and only the bytes actually read are
                    // written on each pass.
                    while((bufferLength = inputStream.read(buffer))>0 ){
                        fileOutputStream.write(buffer, 0, bufferLength);
                    }
                } finally {
                    urlConnection.disconnect();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * asynktask class for downloading the ticket pdf file
     *
     */
    private class Download extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... param) {
            // Callers must pass at least two parameters, the file URL and then a name; otherwise
            // this throws ArrayIndexOutOfBoundsException.
            String app_link = param[0];
            String app_name = param[1];

            File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Uçak Bileti Biletlerim");
            File file = new File(path, "Bilet_" + TicketNumber + ".pdf");
            try {
                // If this throws, for example because the folder is missing, the error is only
                // printed and the download is still attempted.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

                TicketDownloader.downloadFile(app_link, file);



            return null;
        }
    }
    //endregion


    //region APP INDEX
    @Override
    public void onStart() {
        super.onStart();

        // The client connects before the view starts, and onStop ends the view before
        // disconnecting, so each start has a matching end.
        client.connect();
        Action viewAction = Action.newAction("http://schema.org/ViewAction", "EbiletActivty Page",
                Uri.parse("http://host/path"), Uri.parse("android-app://com.zaldavan.ucakbiletcomapp/http/host/path"));
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        // These arguments match the ones in onStart exactly, so end refers to the same view
        // action.
        Action viewAction = Action.newAction("http://schema.org/ViewAction", "EbiletActivty Page",
                Uri.parse("http://host/path"), Uri.parse("android-app://com.zaldavan.ucakbiletcomapp/http/host/path"));
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }
    //endregion

    private void CreateFolder() {
        try {
            File folder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS) + File.separator + "Uçak Bileti Biletlerim");
            boolean success = false;
            try {
                // mkdir creates only the last folder and also returns false when it already
                // exists, so "not created" is logged in that case too.
                success = folder.mkdir();
                if (success) {
                    Log.i("CreateFolder", "Directory created");
                } else {
                    Log.i("CreateFolder", "Directory is not created");
                }
            } catch (Exception e) {
                try {

                    e.printStackTrace();
                } catch (Exception e1) {
                    Log.v("fldr_crt", e1.toString());

                }
            }
        } catch (Exception e) {
            Log.v("fldr_crt", e.toString());

        }
    }

}
