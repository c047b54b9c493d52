package quaridor.applockzilla.servicesandreceivers;

import quaridor.applockzilla.utils.Debugger;
import quaridor.applockzilla.utils.JSONParser;
import quaridor.applockzilla.utils.Utils;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class UserDetailsSubmitIntentService extends IntentService {


    public UserDetailsSubmitIntentService(){
        super("UserDetailsSubmitIntentService");
    }



    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Debugger.logD(" UserDetailsSubmitIntentService : onHandleIntent()");

        try {

            if (Utils.isInternetConnected(getApplicationContext())) { // Check network connection
                try {

                    String response = makeUserDetailsUpdateRequest();
                    if(response.length()>0 && !JSONParser.isUpdatedUserDetails(getApplicationContext(), response)) {
                        if(!isUserDetailsExist())
                            makeUserDetailsAddRequest();
                        else
                            resendUserDetails();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean resendUserDetails(){
        Debugger.logD("Session Refreshed, again trying to update user details++++++++++++++++");
        String response_again = makeUserDetailsUpdateRequest();
        Debugger.logD("response of user details update 2nd time:++++++++++++++++++++++ " + response_again);
        if(response_again.length()>0 && !JSONParser.isUpdatedUserDetails(getApplicationContext(), response_again)){
            return false;
        }
        return true;
    }

    private String makeUserDetailsUpdateRequest() {
        String response = Utils.callPut("http://api.vendor.example/userdetails/rest.json"
                , Utils.generateUserDetailsUpdateRequest(getApplicationContext(), getEmails()));

        Debugger.logD("response of user details update :++++++++++++++++++++++ " + response);
        return response;
    }

    private String makeUserDetailsAddRequest() {
        String res = Utils.callPost("http://api.vendor.example/userdetails/rest.json"
                , Utils.generateUserDetailsRequest(getApplicationContext(), getEmails()));

        Debugger.logD("response of user details add :++++++++++++++++++++++ " + res);
        return res;
    }

    private String getEmails(){
        String emails = "No Email-ID";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) // From sdk version 5 on, get the email Ids for adding to this user details
            emails = Utils.getEmailIDs(getApplicationContext());

        return emails;
    }

    private boolean isUserDetailsExist(){
        String response = Utils.callGet("http://api.vendor.example/userdetails/rest.json" + "?"
                + Utils.generateUserDetailsStatusRequest(getApplicationContext()));
        Debugger.logD("response of isUserDetailsExist : +++++++++++++++++" + response);
        if(response.length()>0 && !JSONParser.isUserDetailsExist(getApplicationContext(), response)){
            return false;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }


}
