/*
 * UploadImagesTask posts this to the UI thread after each entry the server answers with 200, and
 * it shows a short toast on the task's activity.
 */
package com.fenvario.health;

import android.widget.Toast;

/**
 * Display image upload status.
 * 
 */
class UploadCompleteToast implements Runnable
{
    final UploadImagesTask task;

    UploadCompleteToast (UploadImagesTask uploadimagestask)
    {
        task = uploadimagestask;
    }

    public void run ()
    {
        Toast.makeText (task.activity, "File Upload Complete.", 0).show ();
    }
}
