/*
 * Registers a new account. set stores the User and starts the task. doInBackground posts the
 * joined name, the email and an MD5 hash of the password to the register endpoint of the user-data
 * service. onPostExecute tells the registration screen, if still present, how it went: a "data"
 * key calls userSet, a "code" key calls userAlreadyRegistered, and any other reply, a parse error
 * or a null result calls userSetFailed.
 */
package org.valtebex.sas.set;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.sas.model.User;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.valtebex.sas.util.Md5Encrypt;
import org.valtebex.sas.view_controllers.RegisterViewController;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SetUser class
 * <p/>
 * This class adds a new user
 */
public class SetUser extends AsyncTask<String, Void, String> {

  AppDelegate appDelegate = AppDelegate.getInstance();
  Md5Encrypt md5Encrypt = new Md5Encrypt();
  DescriptionMethods descriptionMethods;
  ConversionMethods conversionMethods;
  /**
   * doInBackground declares a local JSONObject also named user, so this field must be reached
   * there as this.user.
   */
  User user;

  Context mContext;

  public void set(Context mContext, User usertoset) {

    this.user = usertoset;
    this.mContext = mContext;
    this.descriptionMethods = new DescriptionMethods(this.mContext);
    this.conversionMethods = new ConversionMethods(this.mContext);
    this.execute();
  }

  @Override
  protected String doInBackground(String... params) {

    // url
    String url = appDelegate.getUserDataUrl() + "/social/user/register";

    HTTPDataHandler httpData = new HTTPDataHandler();

    JSONObject user = new JSONObject();
    JSONObject body = new JSONObject();
    try {
      body.put("user", user);
      // First and last name are joined with one space; for example, name "A" and last name "B"
      // give "A B". A null last name would give "A null".
      user.put("name", this.user.getName() + " " + this.user.getLastName());
      user.put("email", this.user.getEmail());
      // Only the MD5 hash from md5Encrypt is put in the body under "passwd", not the plain
      // password.
      user.put("passwd", md5Encrypt.md5(this.user.getPassword()));
    } catch (JSONException e) {
      e.printStackTrace();
    }

    String result = httpData.PostUsersHTTPData(url, body, AppDelegate.getPostMethod());

    return result;
  }

  @Override
  protected void onPostExecute(String result) {

    JSONObject jsonData;
    if (result != null) {
      try {
        jsonData = new JSONObject(result);
        if (jsonData.has("data")) {
          if (RegisterViewController.getActivityInstance() != null) {
            RegisterViewController.getActivityInstance().userSet();
          }
        } else {
          // Unlike SetPasswordChangeRequest, this check uses has("code"), so a reply lacking both
          // keys reaches userSetFailed without an exception.
          if (jsonData.has("code")) {
            if (RegisterViewController.getActivityInstance() != null) {
              RegisterViewController.getActivityInstance().userAlreadyRegistered();
            }
          }  else {
            if (RegisterViewController.getActivityInstance() != null) {
              RegisterViewController.getActivityInstance().userSetFailed();
            }
          }
        }
      } catch (JSONException e) {
        if (RegisterViewController.getActivityInstance() != null) {
          RegisterViewController.getActivityInstance().userSetFailed();
        }
        e.printStackTrace();
      }
    } else {
      if (RegisterViewController.getActivityInstance() != null) {
        RegisterViewController.getActivityInstance().userSetFailed();
      }
    }
  }
}
