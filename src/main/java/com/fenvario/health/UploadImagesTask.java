/*
 * Uploads each entry in MedicalImagesActivity.imageEntries to the server as its own multipart
 * POST, in list order, behind a non-cancelable progress dialog. Each request carries the entry's
 * specialty, category and sub category, the static patient id and the file bytes. doInBackground
 * returns one status code. onPostExecute clears the list and the form only when that code is 200,
 * so a single failed entry keeps every entry, including those already sent, for another attempt.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;

import com.fenvario.health.log.LogDispatcher;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Transmits user-selected images to the server.
 * 
 */
class UploadImagesTask extends AsyncTask<String, Integer, Integer>
{
    final MedicalImagesActivity activity;
    /**
     * Shown in onPreExecute and dismissed in handleUploadResult; uploadImages also dismisses it on
     * some errors.
     */
    Dialog progressDialog;

    UploadImagesTask (MedicalImagesActivity medicalimagesactivity)
    {
        super ();
        activity = medicalimagesactivity;
    }

    /**
     * Sends one multipart POST per entry, in list order. Returns the code of the last completed
     * request, or 0 if any entry failed (an exception or a code other than 200). Returns 0 when the
     * list is empty.
     */
    protected Integer uploadImages (String... params)
    {

        // Each completed request overwrites this, so only the last entry's code is kept; it stays
        // 0 if no request completes.
        int httpResponseCode = 0;
        // Once set, it stays set through the later entries, so their success cannot undo an
        // earlier failure.
        boolean uploadFailed = false;

        for (int i = 0; i < activity.imageEntries.size (); i++)
        {
            // The file path is read from the entry map under the tag_uploaded_file key, and the
            // same string is sent as the file name.
            String sourceFileUri = activity.imageEntries.get (i).get (activity.getString (R.string.tag_uploaded_file));

            String fileName = sourceFileUri;

            HttpURLConnection conn = null;
            DataOutputStream dos = null;
            FileInputStream fileInputStream = null;

            String lineEnd = "\r\n";
            String twoHyphens = "--";
            // The boundary must match the one in the Content-Type header. Each part opens with
            // "--" plus the boundary, and the body ends with "--", the boundary and "--".
            String boundary = "*****";

            // Upper limit for each read chunk: 1024 * 1024 = 1,048,576 bytes.
            int maxBufferSize = 1024 * 1024;

            File sourceFile = new File (sourceFileUri);

            // A missing file ends the whole loop at once with 0. Later entries are not tried, and
            // entries sent earlier stay in the list.
            if (!sourceFile.isFile ())
            {
                progressDialog.dismiss ();
                Log.e ("uploadFile", "Source File not exist :"
                        + sourceFileUri);
                return 0;
            }
            else
            {
                try
                {
                    // An unreadable file throws here into the generic catch below and marks the
                    // run as failed.
                    fileInputStream = new FileInputStream (sourceFile);

                    // The URL is base_url followed by upload_to_server_url, and it is built again
                    // for each entry.
                    URL url = new URL (activity.getResources ().getString (
                            R.string.base_url)
                            + activity.getString (R.string.upload_to_server_url));

                    // Open a HTTP connection to the URL
                    conn = (HttpURLConnection) url.openConnection ();
                    conn.setDoInput (true); // Allow Inputs
                    // setDoOutput must be true before getOutputStream so that the request can
                    // carry a body.
                    conn.setDoOutput (true); // Allow Outputs
                    conn.setUseCaches (false); // Don't use a Cached Copy
                    conn.setRequestMethod ("POST");
                    conn.setRequestProperty ("Connection", "Keep-Alive");
                    conn.setRequestProperty ("ENCTYPE", "multipart/form-data");
                    conn.setRequestProperty (
                            "Content-Type",
                            "multipart/form-data;boundary=" + boundary);
                    // The file path is also sent as an uploaded_file request header, in addition
                    // to the file name in the file part.
                    conn.setRequestProperty (
                            "uploaded_file",
                            fileName);

                    // Getting the output stream connects, so every request property has to be set
                    // before this line.
                    dos = new DataOutputStream (conn.getOutputStream ());

                    dos.writeBytes (twoHyphens + boundary + lineEnd);

                    // Each text part is a header line, a blank line, the value, a line end and
                    // then the next boundary. A null value from the entry map makes writeBytes
                    // throw NullPointerException, and the entry counts as failed.
                    String specialtyValue = activity.imageEntries.get (i).get (activity.getString (R.string.tag_specialty));

                    dos.writeBytes ("Content-Disposition: form-data; name=\""
                            + activity.getString (R.string.tag_specialty) + "\"" + lineEnd);
                    dos.writeBytes (lineEnd);
                    // writeBytes sends only the low eight bits of each char, so characters above
                    // 255 are not sent as they are.
                    dos.writeBytes (specialtyValue);
                    dos.writeBytes (lineEnd);
                    dos.writeBytes (twoHyphens + boundary + lineEnd);

                    String categoryValue = activity.imageEntries.get (i).get (activity.getString (R.string.tag_category));

                    dos.writeBytes ("Content-Disposition: form-data; name=\""
                            + activity.getString (R.string.tag_category) + "\"" + lineEnd);
                    dos.writeBytes (lineEnd);
                    dos.writeBytes (categoryValue);
                    dos.writeBytes (lineEnd);
                    dos.writeBytes (twoHyphens + boundary + lineEnd);

                    String subCategoryValue = activity.imageEntries.get (i).get (activity.getString (R.string.tag_subcategory));

                    dos.writeBytes ("Content-Disposition: form-data; name=\""
                            + activity.getString (R.string.tag_subcategory) + "\"" + lineEnd);
                    dos.writeBytes (lineEnd);
                    dos.writeBytes (subCategoryValue);
                    dos.writeBytes (lineEnd);
                    dos.writeBytes (twoHyphens + boundary + lineEnd);

                    // The patient id comes from the static BaseActivity.patientId, not from the entry.
                    String patientIdValue = BaseActivity.patientId;

                    // The patient id part follows the same layout, and a null static id fails the
                    // entry in the same way.
                    dos.writeBytes ("Content-Disposition: form-data; name=\""
                            + activity.getString (R.string.tag_patientid) + "\"" + lineEnd);
                    dos.writeBytes (lineEnd);
                    dos.writeBytes (patientIdValue);
                    dos.writeBytes (lineEnd);
                    dos.writeBytes (twoHyphens + boundary + lineEnd);

                    // Both the part name and the file name come from here; for the path
                    // "/images/a.jpg" the header ends with ";filename="/images/a.jpg"".
                    dos.writeBytes ("Content-Disposition: form-data; name=\""
                            + activity.getString (R.string.tag_uploaded_file) + "\";filename=\""
                            + fileName + "\"" + lineEnd);
                    dos.writeBytes (lineEnd);

                    // create a buffer of maximum size
                    int bytesAvailable = fileInputStream.available ();

                    // Each chunk is the smaller of available and 1 MiB. For a 2,500,000-byte file
                    // whose available count is its remaining length, the chunks are 1,048,576,
                    // 1,048,576 and 402,848 bytes. Then a read of length 0 returns 0 and the loop
                    // ends.
                    int bufferSize = Math.min (bytesAvailable, maxBufferSize);
                    byte[] buffer = new byte[bufferSize];

                    // read file and write it into form...
                    int bytesRead = fileInputStream.read (buffer, 0, bufferSize);

                    while (bytesRead > 0)
                    {

                        dos.write (buffer, 0, bufferSize);
                        bytesAvailable = fileInputStream.available ();
                        bufferSize = Math.min (bytesAvailable, maxBufferSize);
                        bytesRead = fileInputStream.read (buffer, 0, bufferSize);

                    }

                    // send multipart form data necesssary after file data...
                    dos.writeBytes (lineEnd);
                    // The closing boundary has two trailing hyphens, which marks the end of the
                    // multipart body.
                    dos.writeBytes (twoHyphens + boundary + twoHyphens
                            + lineEnd);

                    // Responses from the server (code and message)
                    httpResponseCode = conn.getResponseCode ();
                    // getResponseCode completes the request and waits for the reply; the message
                    // is only logged.
                    String serverResponseMessage = conn.getResponseMessage ();

                    Log.i ("uploadFile", "HTTP Response is : "
                            + serverResponseMessage + ": " + httpResponseCode);

                    // Only exactly 200 counts as success. Any other code, 201 for example, marks
                    // the run as failed, and the loop continues.
                    if (httpResponseCode == 200)
                    {
                        // The task is on a background thread here, so the toast is posted to the
                        // UI thread.
                        activity.runOnUiThread (new UploadCompleteToast (this));
                    }
                    else
                    {
                        uploadFailed = true;
                    }

                    // close the streams //
                    fileInputStream.close ();
                    // The finally block closes both streams again, covering the paths where an
                    // exception skipped these lines.
                    dos.flush ();
                    dos.close ();

                }
                catch (MalformedURLException ex)
                {

                    // A malformed upload URL is logged with the dialog closed, and the loop moves
                    // on to the next entry.
                    progressDialog.dismiss ();
                    ex.printStackTrace ();

                    Log.e ("Upload file to server", "error: "
                            + ex.getMessage (), ex);
                }
                catch (Exception e)
                {

                    // After an error the loop continues with the next entry, and the method then
                    // returns 0 so the entries are kept.
                    uploadFailed = true;
                    progressDialog.dismiss ();
                    e.printStackTrace ();

                }
                finally
                {
                    // Each close has its own try, so a failure closing the file still lets the
                    // output stream close.
                    try
                    {
                        if (fileInputStream != null)
                        {
                            fileInputStream.close ();
                        }
                    }
                    catch (Exception ignored)
                    {
                    }
                    try
                    {
                        if (dos != null)
                        {
                            dos.close ();
                        }
                    }
                    catch (Exception ignored)
                    {
                    }
                }
            }
        }
        // For example, three entries answered 200, 200, 200 return 200; entries answered 200, 500,
        // 200 return 0.
        return uploadFailed ? 0 : httpResponseCode;
    }

    protected void handleUploadResult (Integer result)
    {
        try
        {
            progressDialog.dismiss ();
            // Only 200 clears imageEntries and the three form fields; any other result keeps
            // everything so that the user can retry.
            if (result == 200)
            {
                activity.imageEntries.clear ();
                // The adapter must be notified so that the list on screen shows empty.
                activity.imageListAdapter.notifyDataSetChanged ();
                activity.specialtyField.setText ("");
                activity.categoryField.setText ("");
                activity.subCategoryField.setText ("");
                LogDispatcher.dispatch (
                        activity,
                        activity.getString (R.string.alertheader_str), "Image/Images uploaded successfully");
            }
            else
            {
                LogDispatcher.dispatch (
                        activity,
                        activity.getString (R.string.alertheader_str), "Image/Images upload fails");
            }
        }
        catch (Exception exception)
        {
            // An error while resetting the form or reporting is logged, and the dialog is closed
            // so that the screen is not left blocked.
            LogDispatcher.dispatchException (exception);
            progressDialog.dismiss ();
        }
    }

    @Override
    protected Integer doInBackground (String... params)
    {
        return uploadImages (params);
    }

    @Override
    protected void onPostExecute (Integer result)
    {
        handleUploadResult (result);
    }

    @Override
    protected void onPreExecute ()
    {
        super.onPreExecute ();
        // Built on the UI thread before doInBackground starts; the transparent window and missing
        // title leave only the progress layout visible.
        progressDialog = new Dialog (this.activity);
        progressDialog
                .requestWindowFeature (Window.FEATURE_NO_TITLE);
        progressDialog.setContentView (R.layout.progress);
        progressDialog.getWindow ().setBackgroundDrawable (
                new ColorDrawable (Color.TRANSPARENT));

        // Not cancelable, so the user cannot leave while the upload runs.
        progressDialog.setCancelable (false);
        progressDialog.show ();
    }
}
