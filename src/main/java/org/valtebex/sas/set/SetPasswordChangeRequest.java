/*
 * Requests password recovery for an email address. set stores the email and starts the task.
 * doInBackground posts {"user":{"email":...}} to the recover endpoint of the user-data service.
 * onPostExecute reports the outcome to the login screen if one is live: a "data" key calls
 * userFound, a "code" key calls emailNotFound, and a null or unparsable reply calls userFailed.
 */
package org.valtebex.sas.set;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.sas.LoginViewController;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.valtebex.sas.util.Md5Encrypt;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SetPasswordChangeRequest class
 * <p/>
 * This class requests a password recovery for the user's email
 */
public class SetPasswordChangeRequest extends AsyncTask<String, Void, String> {

  AppDelegate appDelegate = AppDelegate.getInstance();
  Md5Encrypt md5Encrypt = new Md5Encrypt();
  DescriptionMethods descriptionMethods;
  ConversionMethods conversionMethods;
  String email;

  Context mContext;

  public void set(Context mContext, String email) {
    this.email = email;
    this.mContext = mContext;
    this.descriptionMethods = new DescriptionMethods(this.mContext);
    this.conversionMethods = new ConversionMethods(this.mContext);
    this.execute();
  }

  @Override
  protected String doInBackground(String... params) {

    // url
    String url = appDelegate.getUserDataUrl() + "/social/user/password/recover";

    HTTPDataHandler httpData = new HTTPDataHandler();

    JSONObject body = new JSONObject();
    JSONObject user = new JSONObject();
    try {
      // The nested user object is put into body before its email is filled in. This works because
      // org.json stores the object reference, so the email still appears in the posted body.
      body.put("user", user);
      user.put("email", email);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    String result = httpData.PostUsersHTTPData(url, body, AppDelegate.getPostMethod());

    return result;
  }

  @Override
  protected void onPostExecute(String result) {

    JSONObject jsonData;

    // A null result from the HTTP call goes straight to userFailed.
    if (result != null) {
      try {
        jsonData = new JSONObject(result);

        if (jsonData.has("data")) {
          // The login activity may be gone by the time the reply arrives, so every callback first
          // checks its static instance.
          if (LoginViewController.getActivityInstance() != null) {
            LoginViewController.getActivityInstance().userFound(email);
          }
        } else {
          // getString throws JSONException when "code" is absent. A reply with neither "data" nor
          // "code" therefore lands in the catch block and calls userFailed.
          if (jsonData.getString("code") != null) {
            if (LoginViewController.getActivityInstance() != null) {
              LoginViewController.getActivityInstance().emailNotFound();
            }
          } else {
            if (LoginViewController.getActivityInstance() != null) {
              LoginViewController.getActivityInstance().userFailed();
            }
          }
        }
      } catch (JSONException e) {
        if (LoginViewController.getActivityInstance() != null) {
          LoginViewController.getActivityInstance().userFailed();
        }
        e.printStackTrace();
      }
    } else {
      if (LoginViewController.getActivityInstance() != null) {
        LoginViewController.getActivityInstance().userFailed();
      }
    }
  }
}
