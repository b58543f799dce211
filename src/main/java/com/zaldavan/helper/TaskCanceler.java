/*
 * Runs a timeout for a background request. If the given AsyncTask is still running when run() is
 * called, it cancels the task, closes the search dialog and shows a cancelable alert with a single
 * button that dismisses it. A task that has finished or not yet started is left untouched. Any
 * exception thrown here is logged to Logcat and Fabric's logger instead of being propagated.
 */
package com.zaldavan.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

public class TaskCanceler implements Runnable {
	    private AsyncTask<?, ?, ?> asyncTask;
	    private Context context;
	    private Dialog search_dialog;

	    public TaskCanceler(AsyncTask<?, ?, ?> asyncTask, Context context, Dialog search_dialog) {
	        this.asyncTask = asyncTask;
	        this.context = context;
	        this.search_dialog = search_dialog;
	    }

	    @Override
	    public void run() {
	        try {
		        if (asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
		            // cancel(true) also interrupts the thread executing doInBackground, so a
		            // blocking network read can end early.
		            asyncTask.cancel(true);
		        	// Dismissing only when the dialog is showing avoids acting on a dialog that
		        	// has already been closed.
		        	if(search_dialog.isShowing())
		        		search_dialog.dismiss();
		        	final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    		builder.setMessage("Bağlantı ile ilgili sorun oluştu. Lütfen tekrar deneyiniz");
		    		builder.setCancelable(true);
		    		builder.setPositiveButton("Tamam", (dialog, id) -> dialog.cancel());
					final AlertDialog alert = builder.create();
		    		alert.show();
		        }
	        } catch(Exception e) {
	        	Log.e("Json", ""+e,e);
				Fabric.getLogger().e("Json", ""+e,e);
	        }
	    }

}
