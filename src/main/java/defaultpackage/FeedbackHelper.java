/*
 * Opens a mail app with a feedback message whose subject comes from a string resource and whose
 * body is blank lines followed by a device summary. DeviceInfo gathers that summary once from
 * helper classes and caches it for later calls.
 */
package defaultpackage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixrotec.scanning.R;

public class FeedbackHelper
{
    private static String FEEDBACK_TAG = "Feedback";
    private static String FEEDBACK_EMAIL = "test@test.com";
    public static void sendFeedbackEmail(Context context)
    {
        String deviceInfo = DeviceInfo.getInstance( context ).toString();
        String title = context.getString( R.string.feedback_for_app );
        String content = "\n\n\n\n\n\n\n\n" + deviceInfo;
        String uriString = "mailto:" + FEEDBACK_EMAIL;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        // NEW_TASK lets the intent start from a non-Activity context such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        Uri data = Uri.parse(uriString);
        intent.setAction(Intent.ACTION_SENDTO);
        // setData clears the message/rfc822 type set earlier, so the final intent is ACTION_SENDTO
        // on the mailto URI, carrying the subject and text extras.
        intent.setData(data);
        try
        {
            context.startActivity( intent );
        }catch( Exception e )
        {
            // Failures such as no app handling the intent are only printed, so the method returns
            // normally.
            e.printStackTrace();
        }
    }




    static class DeviceInfo
    {
        private static DeviceInfo instance = null;
        String deviceId;
        String country;
        String locale;
        String model;
        String androidVersion;
        String brand;
        String operator;
        int version;
        String resolution;

        private DeviceInfo( Context context )
        {
            deviceId = DeviceIdentity.getDeviceId( context );
            country = DeviceIdentity.getCountry( context );
            locale = DeviceProperties.getLocale( context );
            model = DeviceProperties.getModel();
            androidVersion = DeviceProperties.getAndroidVersion();
            brand = DeviceProperties.getBrand();
            operator = DeviceProperties.getOperator( context );
            version = SystemInfo.getAppVersionCode( context );
            resolution = SystemInfo.getScreenResolution( context );
        }

        public static DeviceInfo getInstance( Context context )
        {
            // Built from the first context passed; later calls return the cached object and ignore
            // their context, so the summary is not refreshed while the process lives.
            if( instance == null )
            {
                instance = new DeviceInfo( context );
            }
            return instance;
        }

        @Override
        public String toString()
        {
            return "Country: "+country+"\nBrand: "+brand+"\nModel: "+model+"\nVersion: "+version+"\nLocale: "+locale+"\nAndroid version: "+androidVersion;
        }
    }
}
