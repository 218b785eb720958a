/*
 * Registers a token for the current user. set stores the Token and starts the task. doInBackground
 * sends {"userId", "device":{"app":"sas","platform":"Android","token"}} to the user token endpoint
 * of the crop-data service. onPostExecute only checks that the reply parses and holds a "data"
 * object; no screen is notified either way.
 */
package org.valtebex.sas.set;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.sas.model.Token;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.valtebex.sas.util.Md5Encrypt;
import org.json.JSONException;
import org.json.JSONObject;

public class SetToken extends AsyncTask<String, Void, String>
{

  AppDelegate appDelegate = AppDelegate.getInstance();
  Md5Encrypt md5Encrypt = new Md5Encrypt();
  DescriptionMethods descriptionMethods;
  ConversionMethods conversionMethods;
  Token token;

  Context mContext;

  public void set(Context mContext, Token token)
  {
    this.token = token;
    this.mContext = mContext;
    this.descriptionMethods = new DescriptionMethods(this.mContext);
    this.conversionMethods = new ConversionMethods(this.mContext);
    this.execute();
  }

  @Override
  protected String doInBackground(String... params)
  {

    // url
    String url = appDelegate.getCropDataUrl()+ "/social/user/token";

    HTTPDataHandler httpData = new HTTPDataHandler();

    JSONObject body = new JSONObject();
    JSONObject device = new JSONObject();
    try
    {
      body.put("userId", appDelegate.getUser().getUserId());
      device.put("app", "sas");
      device.put("platform", "Android");
      device.put("token", token.getToken());
      body.put("device", device);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }

    // This request uses the PUT method from AppDelegate, whereas the log tasks pass the POST
    // method to the same handler call.
    String result = httpData.PostHTTPData(url, body, AppDelegate.getPutMethod());

    return result;
  }

  @Override
  protected void onPostExecute(String result)
  {

    if(result!=null)
    {
      try
      {
        // The returned object is discarded. The call serves only to throw, and print a stack
        // trace, when the reply lacks a "data" object.
        new JSONObject(result).getJSONObject("data");
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
  }
}
