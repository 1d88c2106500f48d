/*
 * Downloads one image URL off the UI thread and shows it in an ImageView while a non-cancelable
 * progress dialog covers the screen. onPreExecute builds and shows the dialog on the UI thread,
 * and doInBackground opens and decodes the stream. onPostExecute then sets the bitmap and
 * dismisses the dialog, so the dialog field is shared between the first step and the last.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.ImageView;

import com.fenvario.health.log.LogDispatcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Enqueues a URL string depicting an image to be downloaded and eventually
 * displayed as a bitmap in the imageView object.
 * 
 */
class ImageLoadTask extends AsyncTask<String, Void, Bitmap>
{
    final MedicalImageShowActivity activity;
    ImageView imageView;
    /**
     * Created in onPreExecute and dismissed in showBitmap; it stays null until the task is
     * executed.
     */
    Dialog progressDialog;

    public ImageLoadTask (MedicalImageShowActivity medicalImageShowActivity, ImageView imageView)
    {
        super ();
        activity = medicalImageShowActivity;
        this.imageView = imageView ;
    }

    /**
     * Reads urls[0] outside the try, so an empty array throws ArrayIndexOutOfBoundsException.
     * Returns null when opening, reading or decoding fails, because bitmap keeps its initial
     * value.
     */
    protected Bitmap downloadBitmap (String... urls)
    {

        Bitmap bitmap = null;
        // The only url we expect is the first one
        String url = urls[0];
        InputStream stream = null;
        try
        {
            stream = (new URL (url)).openStream ();
            bitmap = BitmapFactory.decodeStream (stream);
        }
        catch (OutOfMemoryError o)
        {

            // OutOfMemoryError is an Error and not an Exception, so it needs this separate branch;
            // the method then returns null.
            LogDispatcher.dispatch (activity,
                    activity.getString (R.string.alertheader_str),
                    "Out of memory");
        }
        catch (Exception exception)
        {
            LogDispatcher.dispatchException (exception);
        }
        finally
        {
            // Closing in finally releases the stream on success and on failure. A close error is
            // swallowed so that it cannot replace the result.
            if (stream != null)
            {
                try
                {
                    stream.close ();
                }
                catch (IOException ignored)
                {
                }
            }
        }

        return bitmap;
    }

    protected void showBitmap (Bitmap bitmap)
    {
        // A null bitmap from a failed download is passed straight to the view.
        imageView.setImageBitmap (bitmap);
        progressDialog.dismiss ();
    }

    @Override
    protected Bitmap doInBackground (String... urls)
    {
        return downloadBitmap (urls);
    }

    @Override
    protected void onPostExecute (Bitmap bitmap)
    {
        showBitmap (bitmap);
    }

    @Override
    protected void onPreExecute ()
    {
        super.onPreExecute ();
        // Built on the UI thread before doInBackground starts. With no title and a transparent
        // window background, only the progress layout shows.
        progressDialog = new Dialog (this.activity);
        progressDialog
                .requestWindowFeature (Window.FEATURE_NO_TITLE);
        progressDialog.setContentView (R.layout.progress);
        progressDialog.getWindow ().setBackgroundDrawable (
                new ColorDrawable (Color.TRANSPARENT));

        // Not cancelable, so the user cannot back out while the download runs; only showBitmap
        // closes it.
        progressDialog.setCancelable (false);
        progressDialog.show ();

    }
}
