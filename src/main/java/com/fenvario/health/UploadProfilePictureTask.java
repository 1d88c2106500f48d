/*
 * Uploads the activity's picked photo as Base64 text and, on a true reply, stores it in the
 * session and shows it. The photo is encoded once in the constructor, so photoBytes must be set
 * before the task is created. The rest follows the usual order: a progress dialog in onPreExecute,
 * the POST through the activity's helper in doInBackground, and handleResponse from onPostExecute
 * on the UI thread.
 */
package com.fenvario.health;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.Window;
import android.widget.TextView;

import com.fenvario.health.log.LogDispatcher;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class UploadProfilePictureTask extends AsyncTask<String, Void, JSONObject>  {
    final EditProfileActivity activity;
    JSONObject result;
    /**
     * Holds Base64.DEFAULT output, which wraps lines with newlines; the same string is posted and
     * saved in the session.
     */
    String encodedImage;
    Dialog progressDialog;

    UploadProfilePictureTask(EditProfileActivity activity){
        this.activity = activity;
        // Runs on the thread that creates the task, so the encoding cost is paid before execute.
        encodedImage = Base64.encodeToString(activity. photoBytes, Base64.DEFAULT);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));

        TextView progressText = (TextView) progressDialog.findViewById(R.id.tview_progress);
        progressText.setTypeface(BaseActivity.robotoLightItalicFont);

        String[] loadingMessages = activity.getResources().getStringArray(R.array.loading_array);
        Random r = new Random();
        int ranNum = r.nextInt(loadingMessages.length);
        // An empty loading_array would make nextInt throw here.
        progressText.setText(loadingMessages[ranNum]);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    protected JSONObject requestInBackground(String... args) {
        try {
            List<NameValuePair> params = new ArrayList<>();

            //Adding parameters
            params.add(new BasicNameValuePair(activity.getString(R.string.tag_image), encodedImage));
            params.add(new BasicNameValuePair(activity.getString(R.string.tag_patientid), BaseActivity.patientId));

            String url = activity.getResources().getString(R.string.base_url) + activity.getResources().getString(R.string.profile_pic_url);
            // The activity's helper sends the POST; an exception is logged and leaves result null.
            result = activity.helper.request(url, "POST", params);

        } catch (Exception e) {
            LogDispatcher.dispatchException(e);
        }

        return result;
    }

    protected void handleResponse(JSONObject result) {
        try {
            if (result != null) {
                String success = result.getString(activity.getResources().getString(R.string.response_str));
                if (success.equals(activity.getResources().getString(R.string.response_true_str))) {

                    String body = result.getString(activity.getResources().getString(R.string.message_str));
                    // The profile values come from the saved fields filled by FetchProfileTask, in
                    // the same order UpdateProfileTask uses for name, gender, race and dob, with
                    // the new encoded image in the picture slot.
                    activity.sessionManager.saveSession(BaseActivity.patientId, activity.savedPhotoUrl, activity.savedState, activity.savedAddress, activity.savedDob, encodedImage, BaseActivity.patientVerify, BaseActivity.patientRegDate);
                    // The bitmap is decoded from the raw bytes rather than from the Base64 string,
                    // so the text does not need decoding.
                    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(activity.photoBytes));

                    activity.patientPicView.setImageBitmap(bitmap);
                    LogDispatcher.dispatch(activity, activity.getResources().getString(R.string.alertheader_str), body);

                    progressDialog.dismiss();
                } else {
                    // A reply that is not true just closes the dialog and leaves the picture view
                    // and session unchanged.
                    progressDialog.dismiss();
                }
            } else {
                progressDialog.dismiss();
            }
        } catch (JSONException e) {
            // Parse failures are printed, not sent to LogDispatcher, and the dialog is still
            // closed.
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    protected JSONObject doInBackground(String... args) {
        return requestInBackground(args);
    }

    // after completing background task dismiss the progress dialog
    protected void onPostExecute(JSONObject result) {
        handleResponse(result);
    }
}
