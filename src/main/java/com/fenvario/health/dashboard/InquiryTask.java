/*
 * Sends the patient's question from AskQuestionFragment to the server with any attached images.
 * onPreExecute shows a modal progress dialog, and doInBackground POSTs the patient id and name
 * from BaseActivity with the fragment's picked category and pending text. onPostExecute clears the
 * form on success. The encoded image list is flattened into one "image" parameter only when it is
 * not empty.
 */
package com.fenvario.health.dashboard;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import com.fenvario.health.BaseActivity;
import com.fenvario.health.R;
import com.fenvario.health.log.LogDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class InquiryTask extends AsyncTask<String, Void, JSONObject>
{
	final AskQuestionFragment owner;
	/**
	 * Stays null if building or sending the request throws, which the handler reports as a failed
	 * send.
	 */
	JSONObject response;
	Dialog progressDialog;

	InquiryTask(AskQuestionFragment owner)
	{
		this.owner = owner;
	}

	protected JSONObject submitInquiry (String... args)
	{
		try
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(owner.getString(R.string.tag_patientid), BaseActivity.patientId));
			params.add(new BasicNameValuePair("category", owner.selectedCategory));
			params.add(new BasicNameValuePair("cat_id", owner.pendingQuestion));
			params.add(new BasicNameValuePair("patient_message", owner.pendingAnswer));
			params.add(new BasicNameValuePair("p_name", BaseActivity.patientName));

			// need to make the list of encoded images to encoded string

			if (owner.encodedImages.size() > 0)
			{
				// List.toString gives "[A, B]"; removing the brackets and turning ", " into "||||"
				// yields "A||||B". Any bracket or ", " inside an image string is changed the same
				// way.
				String str = owner.encodedImages.toString();
				str = str.replaceAll("\\[", "").replaceAll("\\]", "");
				str = str.replace(", ", "||||");
				params.add(new BasicNameValuePair("image", str));
			}

			response = owner.jsonRequester.request(owner.getResources().getString(R.string.base_url) + owner.getResources().getString(R.string.inquestion_url), "POST", params);
		}
		catch (Exception e)
		{
			LogDispatcher.dispatchException(e);
		}

		return response;
	}

	// NOTE: Handling inquiry result

	protected void handleInquiryResult(JSONObject response)
	{
		try
		{
			if (response != null)
			{
				String statusResponse = response.getString(owner.getResources().getString(R.string.response_str));

				// A reply with any other status shows no alert; only the progress dialog closes.
				if (statusResponse.equals(owner.getResources().getString(R.string.response_true_str)))
				{
					// Attachments and the question text are reset only on success, so a failed
					// send keeps them for a retry.
					owner.encodedImages.clear();
					owner.attachmentNames.clear();
					owner.attachmentAdapter.notifyDataSetChanged();
					owner.questionInput.setText("");
					owner.questionInput.clearFocus();
					LogDispatcher.dispatch(owner.getActivity(), owner.getString(R.string.alertheader_str), response.getString(owner.getString(R.string.message_str)));
				}
			}
			else
			{
				// Null means the request threw or returned nothing, so the user is asked to
				// resend.
				LogDispatcher.dispatch(owner.getActivity(), owner.getString(R.string.alertheader_str), "Your question could not be sent. Please try again.");
			}

			progressDialog.dismiss();
		}
		catch (JSONException e)
		{
			LogDispatcher.dispatchException(e);
			progressDialog.dismiss();
		}
	}

	protected JSONObject doInBackground(String...args)
	{
		return submitInquiry(args);
	}

	protected void onPostExecute(JSONObject response)
	{
		handleInquiryResult(response);
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = new Dialog(owner.getActivity());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
