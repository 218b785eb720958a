/*
 * Signs a user in by posting email and password to the authenticate endpoint, then reads the
 * returned token. On success, the token's decoded payload fills in the user id and name, and the
 * token is kept on the user with a BEARER prefix. That user becomes the app-wide user before
 * LoginViewController and MainActivity are told. Error responses are sorted into incorrect
 * password or user not found by their message text.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.sas.LoginViewController;
import org.valtebex.sas.MainActivity;
import org.valtebex.sas.model.User;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.valtebex.sas.util.JWTDecode;
import org.valtebex.sas.util.Md5Encrypt;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUser extends AsyncTask<String, Void, String> {

    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;

    Context mContext;
    AppDelegate appDelegate;
    Md5Encrypt md5Encrypt;
    User user;

    public GetUser(){
        appDelegate = AppDelegate.getInstance();
        md5Encrypt = new Md5Encrypt();
    }

    public void get(Context context, User user, Boolean newUser) {
        mContext = context;
        dateMethods = new DateMethods(this.mContext);
        descriptionMethods = new DescriptionMethods(this.mContext);
        conversionMethods = new ConversionMethods(this.mContext);

        this.user = user;

        // Email and password go in as params 0 and 1, the order in which doInBackground reads
        // them.
        this.execute(this.user.getEmail(), this.user.getPassword());
    }

    @Override
    protected String doInBackground(String... params) {
        String urlString = appDelegate.getUserDataUrl() + "/social/user/authenticate";

        HTTPDataHandler dataHandle = new HTTPDataHandler();

        JSONObject objectUser = new JSONObject();
        JSONObject postDataParams = new JSONObject();

        try {
            // The body holds the credentials under email and passwd, inside the object stored
            // under user.
            postDataParams.put("user", objectUser);
            objectUser.put("email", params[0]);
            objectUser.put("passwd", params[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataHandle.PostUsersHTTPData(urlString, postDataParams, AppDelegate.getPostMethod());
    }

    @Override
    protected void onPostExecute(String response) {
        if(response != null){
            try {
                JSONObject jsonRootObject = new JSONObject(response);
                JSONObject jsonDataObject = null;

                // Without a data key, jsonDataObject stays null and the code branch decides. data
                // that is present but not an object throws.
                if( jsonRootObject.has("data") ) jsonDataObject = jsonRootObject.getJSONObject("data");

                if(jsonDataObject != null){
                    //user found
                    if(jsonDataObject.getString("token") != null){
                        // A missing token throws and ends in userFailed. The decoded token must be
                        // JSON with a user object, and its _id and name overwrite the user's
                        // fields only when present.
                        String jwt = jsonDataObject.getString("token");

                        JSONObject jsonTokenObject = new JSONObject(JWTDecode.decoded(jwt));

                        JSONObject jsonUserObject = jsonTokenObject.getJSONObject("user");

                        if( !jsonUserObject.isNull("_id") )  user.setUserId( jsonUserObject.getString("_id") );
                        if( !jsonUserObject.isNull("name") ) user.setName( jsonUserObject.getString("name") );
                        user.setAuthToken( "BEARER " + jwt);
                        // The User passed to get is the one updated and stored, so the caller's
                        // object holds the new id, name and token.
                        appDelegate.setUser(user);
                    }

                    if(LoginViewController.getActivityInstance() != null){
                        LoginViewController.getActivityInstance().userLoaded();
                    }

                    if(MainActivity.getActivityInstance() != null){
                        MainActivity.getActivityInstance().userLoaded();
                    }
                }else if( jsonRootObject.has("code") ){
                    // The match ignores case, so any message mentioning password gives
                    // incorrectPassword, and other coded errors give userNotFound. A response with
                    // neither data nor code calls no listener.
                    if( jsonRootObject.has("message") && jsonRootObject.getString("message").toLowerCase().contains("password") ){
                        if(LoginViewController.getActivityInstance() != null){
                            LoginViewController.getActivityInstance().incorrectPassword();
                        }
                    }else{
                        if(LoginViewController.getActivityInstance() != null){
                            LoginViewController.getActivityInstance().userNotFound();
                        }
                    }
                }
            }catch (JSONException e){
                //json exception
                if(LoginViewController.getActivityInstance() != null){
                    LoginViewController.getActivityInstance().userFailed();
                }
                e.printStackTrace();
            }catch (Exception e){
                // exception
                if(LoginViewController.getActivityInstance() != null){
                    // JSON errors and a null response report userFailed, but any other exception
                    // reports userNotFound. MainActivity hears only of success.
                    LoginViewController.getActivityInstance().userNotFound();
                }
                e.printStackTrace();
            }
        }else{
            //user Error AsyncTask
            if(LoginViewController.getActivityInstance() != null){
                LoginViewController.getActivityInstance().userFailed();
            }
        }
    }//end post
}
