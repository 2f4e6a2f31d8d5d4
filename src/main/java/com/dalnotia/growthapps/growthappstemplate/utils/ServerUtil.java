/*
 * Builds XML-RPC request bodies for a remote server and pulls single values out of reply text with
 * plain string searches. Every request method follows one path: String parameters from the caller
 * go through xmlText, the remote user name and password come from
 * PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile, and everything is
 * placed into a methodCall for extapi.callWpMethod. That call names one jdr_ method and carries an
 * array of string values. Each request then builds its own PostToGrowthAppsServerAsyncTask from
 * the delegate and context and executes it with the finished body. The reading helpers locate tags
 * by index instead of using an XML parser. No fields exist, so calls share no state and need no
 * particular order.
 */
package com.dalnotia.growthapps.growthappstemplate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * Holds only static methods and no fields, so it is never instantiated, and one call cannot affect
 * another through this class.
 */
public class ServerUtil {

    /**
     * Escapes the five XML special characters so a caller's value cannot close its <string>
     * element early or add markup. A null input returns null, which then appears as the text
     * "null" when concatenated or formatted with %s. Example: a&b<c becomes a&amp;b&lt;c. Apply it
     * once per value, because escaping already escaped text turns &amp; into &amp;amp;.
     */
    private static String xmlText(String value) {
        if (value == null) return null;
        // The initial capacity is the input length, which fits text with no special characters.
        // Each entity adds three to five characters, and the builder grows as needed when that
        // happens.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only these five characters are replaced. Any other character, including letters
            // outside ASCII, is copied unchanged by the default branch.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Unlike setUserLocation, the caller passes no device id or user id here. Both are read on the
     * device: the ANDROID_ID setting and the user id saved under APP_SETTINGS_LAST_LOGIN_USER_ID.
     * The array sent to jdr_set_user_tracking_status_by_device is, in order, new_status, the
     * device id, and that user id.
     */
    public static void setUserTrackingStatusByDevice(Context cntxt, int new_status, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate) {
        // The returned array is read by position, with index 0 as the remote user and index 1 as
        // the password, so it must hold at least two elements. Every request method below relies
        // on the same layout.
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        // Settings.Secure.ANDROID_ID is looked up through the context's content resolver on every
        // call rather than cached.
        String androidID = Settings.Secure.getString(cntxt.getContentResolver(), Settings.Secure.ANDROID_ID);

        // MODE_PRIVATE opens the app's own preferences file, and the same name and key must be
        // used wherever the last login is written.
        SharedPreferences sharedPref = cntxt.getSharedPreferences("GROWTHAPPSPREFSFILE", Context.MODE_PRIVATE);
        // When no login has been saved, the default -1 is used, so the request is still sent and
        // carries "-1" as the user id.
        int curUserID = sharedPref.getInt("APP_SETTINGS_LAST_LOGIN_USER_ID",-1);
        // Every body in this class has the same frame: a first param fixed at "-1", the remote
        // user, the remote password, the jdr_ method name, and then an array of string values. Int
        // values become decimal text through concatenation, so new_status 2 is sent as
        // <string>2</string>.
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_set_user_tracking_status_by_device</string></value></param> <param><array><data><value><string>"+new_status+"</string></value><value><string>"+androidID+"</string></value><value><string>"+curUserID+"</string></value></data></array></param></params></methodCall>";
        // A new task is created for every request, receiving the delegate and context. execute
        // gets the finished body as its single argument.
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Finds the first <name> tag for the setting, then the first <value><int> after it, and parses
     * the text in between. Example: for "<name>count</name><value><int>7</int></value>" and
     * "count", the 18-character name tag ends at 18, and the 12-character "<value><int>" puts the
     * data at 30. The closing tag is at 31, so the result is 7. The caller must make sure the name
     * and its int value are present.
     */
    public static int getIntSettingFromFullString(String fullString, String nameOfSetting) {
        String valueStartXML = "<name>"+nameOfSetting+"</name>";
        String valueStartDataXML = "<value><int>";
        String valueEndDataXML = "</int></value>";
        int valueStart = fullString.indexOf(valueStartXML)+valueStartXML.length();
        int valueDataStart = fullString.indexOf(valueStartDataXML,valueStart)+valueStartDataXML.length();
        // The closing tag is searched from the end of the name tag, so the first "</int></value>"
        // after the name bounds the number.
        int valueDataEnd = fullString.indexOf(valueEndDataXML,valueStart);
        String substring = fullString.substring(valueDataStart,valueDataEnd);
        // Integer.parseInt accepts only an optional sign and digits. Text such as " 7" or "7.0"
        // between the tags throws NumberFormatException, which propagates to the caller.
        int result = Integer.parseInt(substring);
        return result;
    }


    /**
     * Uses the same search as getIntSettingFromFullString, but for a <string> value, and returns
     * "" when the name or the closing tag is missing. Example: in
     * "<name>response</name><value><string>ok</string></value>", the 21-character name tag and the
     * 15-character "<value><string>" put the data at 36. The closing tag is at 38, so the result
     * is "ok". Text is returned exactly as it appears in the reply; entities such as &amp; are not
     * decoded.
     */
    public static String getStringSettingFromFullString(String fullString, String nameOfSetting) {
        String valueStartXML = "<name>"+nameOfSetting+"</name>";
        String valueStartDataXML = "<value><string>";
        String valueEndDataXML = "</string></value>";
        int valueStart = fullString.indexOf(valueStartXML);
        if (valueStart == -1 ) return "";
        valueStart += valueStartXML.length();
        int valueDataStart = fullString.indexOf(valueStartDataXML,valueStart)+valueStartDataXML.length();
        int valueDataEnd = fullString.indexOf(valueEndDataXML,valueStart);

        // Because the search starts at the name, a closing tag that appears only before the name
        // still yields "" here.
        if (valueDataEnd == -1) return "";

        String substring = fullString.substring(valueDataStart,valueDataEnd);
        return substring;
    }
    /**
     * Reads the "response" string from the reply and drops the first errorID.length() + 1
     * characters. Example: with errorID "ERR" and response "ERR:no such user", the prefix "ERR:"
     * has length 4, so the result is "no such user". Only the prefix length is used; those
     * characters are not compared with errorID. If the response is shorter than the prefix,
     * substring throws StringIndexOutOfBoundsException. That includes the "" returned when there
     * is no "response" name and errorID is not empty.
     */
    public static String getErrorStringFromFullString(String fullString, String errorID) {
        String response = getStringSettingFromFullString(fullString, "response");
        String fail_string = errorID+":";
        int lengthOfFailPrefix = fail_string.length();
        String error = response.substring(lengthOfFailPrefix);
        return error;
    }

    /**
     * The tag name comes first and the text to search second, which is the reverse of the other
     * helpers. Example: "<token>abc</token>" with "token" finds the opening tag at 0 and puts the
     * data at 7. The closing tag is at 10, so the result is "abc". The result is "" only when the
     * opening tag is absent.
     */
    public static String getXMLValueFromString(String xmlValueName, String stringToSearchIn) {
        String valueStartXML = "<"+xmlValueName+">";
        String valueEndXML = "</"+xmlValueName+">";
        int valueStartIndex = stringToSearchIn.indexOf(valueStartXML,0);

        if (valueStartIndex == -1) return "";

        int valueDataStart = valueStartIndex + valueStartXML.length();
        // The closing tag is searched from the start of the whole string, not from the data start.
        // The first "</name>" anywhere ends the value, so it must lie at or after the data start,
        // or substring throws. With nested tags of the same name, the inner closing tag ends the
        // result.
        int valueEndIndex = stringToSearchIn.indexOf(valueEndXML,0);

        String result = stringToSearchIn.substring(valueDataStart,valueEndIndex);
        return result;
    }

    /**
     * Sends jdr_confirm_coupon_redemption with an array of two values: the escaped auth_token,
     * then redemption_id as decimal text.
     */
    public static void confirmCouponRedemption(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, int redemption_id) {
        // The parameter is reassigned to its escaped form before the body is built, so only the
        // escaped text reaches the request. Every escaping method in this class uses this
        // reassignment pattern.
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_confirm_coupon_redemption</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+redemption_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Takes no caller values, and the array is sent empty as <data></data>. Only the remote
     * credentials and the method name jdr_get_user_data vary.
     */
    public static void getUserData(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate) {
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        // Apart from the method name, this body is identical to the one in
        // getDynamicFeaturesInfoFromServer.
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_get_user_data</string></value></param> <param><array><data></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Sends jdr_get_current_coupons_for_user with the single value user_id. Ints need no escaping,
     * because their decimal text cannot contain XML special characters.
     */
    public static void getCurrentCouponsForUser(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int user_id) {
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_get_current_coupons_for_user</string></value></param> <param><array><data><value><string>"+user_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Sends jdr_get_dynamic_features_xml with an empty array. The reply is handled by the
     * delegate, not by this method.
     */
    public static void getDynamicFeaturesInfoFromServer(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate) {
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];

        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_get_dynamic_features_xml</string></value></param> <param><array><data></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Same single-value shape as getCurrentCouponsForUser; only the method name
     * jdr_get_current_notifications_for_user differs.
     */
    public static void getCurrentNotificationsForUser(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int user_id) {
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];

        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_get_current_notifications_for_user</string></value></param> <param><array><data><value><string>"+user_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Builds the body with String.format instead of concatenation. The three %s placeholders are
     * filled in order with remote_user, remote_pass and the escaped auth_token.
     */
    public static void getSocialCouponSettings(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>%s</string></value></param><param><value><string>%s</string></value></param>    <param><value><string>jdr_get_social_coupon_settings</string></value></param> <param><array><data><value><string>%s</string></value></data></array></param></params></methodCall>";
        // Arguments are inserted as plain text and are not read again as format codes, so a "%"
        // inside a value comes out unchanged. A null argument is written as "null".
        postString = String.format(postString, remote_user, remote_pass, auth_token);
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Uses the same template as getSocialCouponSettings, with only the method name
     * jdr_get_num_available_social_coupons changed. The three arguments fill its placeholders in
     * the same order.
     */
    public static void getNumAvailableSocialCoupons(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>%s</string></value></param><param><value><string>%s</string></value></param>    <param><value><string>jdr_get_num_available_social_coupons</string></value></param> <param><array><data><value><string>%s</string></value></data></array></param></params></methodCall>";
        postString = String.format(postString, remote_user, remote_pass, auth_token);
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Escapes all three caller strings before formatting. The five placeholders take, in order,
     * the remote user, the remote password, auth_token, phone_to_coupon and name_to_coupon.
     */
    public static void createNewSocialCoupon(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, String phone_to_coupon, String name_to_coupon) {
        auth_token = xmlText(auth_token);
        phone_to_coupon = xmlText(phone_to_coupon);
        name_to_coupon = xmlText(name_to_coupon);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>%s</string></value></param><param><value><string>%s</string></value></param>    <param><value><string>jdr_create_new_social_coupon</string></value></param> <param><array><data><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value></data></array></param></params></methodCall>";
        // Reordering these arguments would silently swap values in the array, because every
        // placeholder is %s and none is checked by position.
        postString = String.format(postString, remote_user, remote_pass, auth_token, phone_to_coupon, name_to_coupon);
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Sends jdr_request_coupon_redemption with five values, in order: type_id, id_of_coupon,
     * user_id, the escaped unique_device_id and individualized_coupon_instance_id. Only the device
     * id is a string, so it is the only value escaped.
     */
    public static void requestCouponRedemption(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int type_id, int id_of_coupon, int user_id, String unique_device_id, int individualized_coupon_instance_id) {
        unique_device_id = xmlText(unique_device_id);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_request_coupon_redemption</string></value></param> <param><array><data><value><string>"+type_id+"</string></value><value><string>"+id_of_coupon+"</string></value><value><string>"+user_id+"</string></value><value><string>"+unique_device_id+"</string></value><value><string>"+individualized_coupon_instance_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Sends jdr_get_app_user_permission_info with the escaped auth_token as its only array value.
     */
    public static void getAppUserPermissionInfo(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_get_app_user_permission_info</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Both values are escaped, so a password such as "a<b" travels as "a&lt;b" inside its element.
     * An XML reader on the other end turns that back into "a<b". The array holds auth_token first
     * and new_password second.
     */
    public static void updateUserPassword(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, String new_password) {
        auth_token = xmlText(auth_token);
        new_password = xmlText(new_password);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_update_user_password</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+new_password+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * The remote method name is jdr_get_users_with_device_tracking_status_inside_time_frame, as
     * written in the body. Its array holds status_to_search_for, the escaped auth_token and
     * hours_range, in that order.
     */
    public static void getUsersWithCurrentDeviceTrackingStatusInsideTimeFrame(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int status_to_search_for, String auth_token, int hours_range) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_get_users_with_device_tracking_status_inside_time_frame</string></value></param> <param><array><data><value><string>"+status_to_search_for+"</string></value><value><string>"+auth_token+"</string></value><value><string>"+hours_range+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Same array as the time-frame variant without hours_range: status_to_search_for, then the
     * escaped auth_token, sent to jdr_get_users_with_current_device_tracking_status.
     */
    public static void getUsersWithCurrentDeviceTrackingStatus(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int status_to_search_for, String auth_token) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_get_users_with_current_device_tracking_status</string></value></param> <param><array><data><value><string>"+status_to_search_for+"</string></value><value><string>"+auth_token+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Takes the device id and user id from the caller, whereas setUserTrackingStatusByDevice reads
     * them on the device. Sends new_status, unique_device_id, user_id and location_id, in that
     * order, to jdr_set_user_location.
     */
    public static void setUserLocation(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int new_status, String unique_device_id, int user_id, int location_id) {
        unique_device_id = xmlText(unique_device_id);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_set_user_location</string></value></param> <param><array><data><value><string>"+new_status+"</string></value><value><string>"+unique_device_id+"</string></value><value><string>"+user_id+"</string></value><value><string>"+location_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Sends jdr_get_coupons_pending_redemption with the escaped auth_token as its only value.
     */
    public static void getCouponsPendingRedemption(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_get_coupons_pending_redemption</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Puts auth_token last, after user_id and track_id. getTracksByUser puts it first, so the
     * order must be checked per method when adding calls.
     */
    public static void remoteRemoveUserFromTrack(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int user_id, int track_id, String auth_token) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_remote_remove_user_from_track</string></value></param> <param><array><data><value><string>"+user_id+"</string></value><value><string>"+track_id+"</string></value><value><string>"+auth_token+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * expiration_date is only escaped and is sent as the caller's text, with no format check or
     * conversion here. Array order: user_id, track_id, expiration_date, auth_token.
     */
    public static void remoteUpdateUserTrackExpiration(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int user_id, int track_id, String expiration_date, String auth_token) {
        expiration_date = xmlText(expiration_date);
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_remote_update_user_track_expiration</string></value></param> <param><array><data><value><string>"+user_id+"</string></value><value><string>"+track_id+"</string></value><value><string>"+expiration_date+"</string></value><value><string>"+auth_token+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Same four-value shape as remoteUpdateUserTrackExpiration, with trigger_date in the third
     * slot and the method name jdr_remote_update_user_track_date.
     */
    public static void remoteUpdateUserTrackDate(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int user_id, int track_id, String trigger_date, String auth_token) {
        trigger_date = xmlText(trigger_date);
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_remote_update_user_track_date</string></value></param> <param><array><data><value><string>"+user_id+"</string></value><value><string>"+track_id+"</string></value><value><string>"+trigger_date+"</string></value><value><string>"+auth_token+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Same array as remoteUpdateUserTrackDate (user_id, track_id, trigger_date, auth_token); only
     * the method name jdr_remote_add_user_to_track differs.
     */
    public static void remoteAddUserToTrack(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int user_id, int track_id, String trigger_date, String auth_token) {
        trigger_date = xmlText(trigger_date);
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_remote_add_user_to_track</string></value></param> <param><array><data><value><string>"+user_id+"</string></value><value><string>"+track_id+"</string></value><value><string>"+trigger_date+"</string></value><value><string>"+auth_token+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Sends jdr_get_tracks_by_user with auth_token first and user_id second, the reverse of the
     * track-editing methods above.
     */
    public static void getTracksByUser(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, int user_id) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_get_tracks_by_user</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+user_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Sends jdr_get_tracks_for_app with the escaped auth_token alone.
     */
    public static void getTracksForApp(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_get_tracks_for_app</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Same two-value array as getUsersWithCurrentDeviceTrackingStatus (status_to_search_for, then
     * auth_token), sent to jdr_get_users_with_current_device_location.
     */
    public static void getUsersWithCurrentDeviceLocation(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int status_to_search_for, String auth_token) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_get_users_with_current_device_location</string></value></param> <param><array><data><value><string>"+status_to_search_for+"</string></value><value><string>"+auth_token+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * phone_snippet is escaped like any other text and is passed as given, with no trimming or
     * digit filtering. The array holds the snippet, then auth_token.
     */
    public static void findUsersByPhone(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String phone_snippet, String auth_token) {
        phone_snippet = xmlText(phone_snippet);
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_find_users_by_phone</string></value></param> <param><array><data><value><string>"+phone_snippet+"</string></value><value><string>"+auth_token+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Same shape as findUsersByPhone, with username_snippet in the first slot and the method name
     * jdr_find_users_by_username.
     */
    public static void findUsersByUsername(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String username_snippet, String auth_token) {
        username_snippet = xmlText(username_snippet);
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_find_users_by_username</string></value></param> <param><array><data><value><string>"+username_snippet+"</string></value><value><string>"+auth_token+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Carries no user id; the array is auth_token, then birthday. setUserBirthdayByAdmin sends the
     * same two values plus user_id third.
     */
    public static void setUserBirthday(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, String birthday) {
        auth_token = xmlText(auth_token);
        birthday = xmlText(birthday);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_set_user_birthday</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+birthday+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Like setUserBirthday, but with user_id appended as a third value and the method name
     * jdr_set_user_birthday_by_admin.
     */
    public static void setUserBirthdayByAdmin(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, String birthday, int user_id) {
        auth_token = xmlText(auth_token);
        birthday = xmlText(birthday);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_set_user_birthday_by_admin</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+birthday+"</string></value><value><string>"+user_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Follows the by-admin pattern: auth_token, the escaped newusername, then user_id, sent to
     * jdr_set_user_username_by_admin.
     */
    public static void setUserUsernameByAdmin(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, String newusername, int user_id) {
        auth_token = xmlText(auth_token);
        newusername = xmlText(newusername);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_set_user_username_by_admin</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+newusername+"</string></value><value><string>"+user_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Follows the by-admin pattern with newphone in the second slot, sent to
     * jdr_set_user_phonenumber_by_admin.
     */
    public static void setUserPhonenumberByAdmin(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, String newphone, int user_id) {
        auth_token = xmlText(auth_token);
        newphone = xmlText(newphone);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_set_user_phonenumber_by_admin</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+newphone+"</string></value><value><string>"+user_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Follows the by-admin pattern with anniversary in the second slot, sent to
     * jdr_set_user_anniversary_by_admin. The date text is passed as given after escaping.
     */
    public static void setUserAnniversaryByAdmin(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, String anniversary, int user_id) {
        auth_token = xmlText(auth_token);
        anniversary = xmlText(anniversary);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_set_user_anniversary_by_admin</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+anniversary+"</string></value><value><string>"+user_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Sends the locally counted punches and redemptions with the device id and user id, in that
     * order, to jdr_update_manual_punch_data_and_get_punch_data. The counts are sent as given; any
     * reconciliation happens outside this method.
     */
    public static void updateManualPunchDataAndGetPunchData(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int num_local_punches, int num_local_redemptions, String unique_device_id, int user_id) {
        unique_device_id = xmlText(unique_device_id);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_update_manual_punch_data_and_get_punch_data</string></value></param> <param><array><data><value><string>"+num_local_punches+"</string></value><value><string>"+num_local_redemptions+"</string></value><value><string>"+unique_device_id+"</string></value><value><string>"+user_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Identifies the user by the phone_to_punch string rather than by an id. Array: auth_token,
     * the escaped phone, num_points.
     */
    public static void setSignupRewardPoints(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, String phone_to_punch, int num_points) {
        auth_token = xmlText(auth_token);
        phone_to_punch = xmlText(phone_to_punch);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_set_signup_reward_points</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+phone_to_punch+"</string></value><value><string>"+num_points+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Like setSignupRewardPoints, with punch_card_version_id inserted before the count. Array:
     * auth_token, phone_to_punch, punch_card_version_id, num_punches.
     */
    public static void setSignupRewardPunches(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, String phone_to_punch, int punch_card_version_id, int num_punches) {
        auth_token = xmlText(auth_token);
        phone_to_punch = xmlText(phone_to_punch);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_set_signup_reward_punches</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+phone_to_punch+"</string></value><value><string>"+punch_card_version_id+"</string></value><value><string>"+num_punches+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Identifies the user by numeric id, unlike the signup reward methods. Array: auth_token,
     * user_id_to_reward, num_points.
     */
    public static void remoteRewardUserPoints(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, int user_id_to_reward, int num_points) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_remote_reward_user_points</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+user_id_to_reward+"</string></value><value><string>"+num_points+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Sends num_local_points, the escaped unique_device_id and user_id to
     * jdr_update_manual_reward_points_and_get_reward_data.
     */
    public static void updateManualRewardPointsAndGetRewardData(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, int num_local_points, String unique_device_id, int user_id) {
        unique_device_id = xmlText(unique_device_id);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_update_manual_reward_points_and_get_reward_data</string></value></param> <param><array><data><value><string>"+num_local_points+"</string></value><value><string>"+unique_device_id+"</string></value><value><string>"+user_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Array: auth_token, user_id_to_punch, punch_card_version_id, num_punches. Same shape as
     * remoteRedeemPunchesForUser, which differs only by method name and the meaning of the last
     * count.
     */
    public static void remotePunchUser(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, int user_id_to_punch, int punch_card_version_id, int num_punches) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_remote_punch_user</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+user_id_to_punch+"</string></value><value><string>"+punch_card_version_id+"</string></value><value><string>"+num_punches+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Sends jdr_remote_redeem_punches_for_user with auth_token, user_id_to_redeem,
     * punch_card_version_id and num_punches_to_redeem, in that order.
     */
    public static void remoteRedeemPunchesForUser(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String auth_token, int user_id_to_redeem, int punch_card_version_id, int num_punches_to_redeem) {
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_remote_redeem_punches_for_user</string></value></param> <param><array><data><value><string>"+auth_token+"</string></value><value><string>"+user_id_to_redeem+"</string></value><value><string>"+punch_card_version_id+"</string></value><value><string>"+num_punches_to_redeem+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Escapes the username, password and device id. They are sent in that order as the three array
     * values of jdr_authenticate_user, alongside the remote credentials in the frame.
     */
    public static void authenticateUser(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String username, String password, String unique_device_id) {
        username = xmlText(username);
        password = xmlText(password);
        unique_device_id = xmlText(unique_device_id);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_authenticate_user</string></value></param> <param><array><data><value><string>"+username+"</string></value><value><string>"+password+"</string></value><value><string>"+unique_device_id+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Sends jdr_register_user with a 23-value array built by String.format. All 19 String
     * parameters are escaped first, while the four ints go through %d. The arguments must stay in
     * the same order as the placeholders, because none is matched by name.
     */
    public static void registerUser(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String username, String password, String phone, String email, String first_name, String last_name, String address, String city, String state, String zip, String country, String birthday, String image, String unique_device_id, String device_token, String device_hardware, String device_os, int device_type_id, String anniversary, int punches, int points, int punch_card_version_id, String auth_token) {
        username = xmlText(username);
        password = xmlText(password);
        phone = xmlText(phone);
        email = xmlText(email);
        first_name = xmlText(first_name);
        last_name = xmlText(last_name);
        address = xmlText(address);
        city = xmlText(city);
        state = xmlText(state);
        zip = xmlText(zip);
        country = xmlText(country);
        birthday = xmlText(birthday);
        image = xmlText(image);
        unique_device_id = xmlText(unique_device_id);
        device_token = xmlText(device_token);
        device_hardware = xmlText(device_hardware);
        device_os = xmlText(device_os);
        anniversary = xmlText(anniversary);
        // auth_token is escaped last, but it fills the final (23rd) array slot after
        // punch_card_version_id.
        auth_token = xmlText(auth_token);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        // Data placeholders 1 to 17 are %s for username through device_os. Slot 18 is %d for
        // device_type_id, slot 19 is %s for anniversary, slots 20 to 22 are %d for punches, points
        // and punch_card_version_id, and slot 23 is %s for auth_token.
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>%s</string></value></param><param><value><string>%s</string></value></param>    <param><value><string>jdr_register_user</string></value></param> <param><array><data><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%d</string></value><value><string>%s</string></value><value><string>%d</string></value><value><string>%d</string></value><value><string>%d</string></value><value><string>%s</string></value></data></array></param></params></methodCall>";
        // Formatter throws IllegalFormatConversionException if a String reaches a %d slot, and
        // MissingFormatArgumentException if an argument is dropped. Extra trailing arguments are
        // ignored without error, so a new field must be added to both the template and this list.
        postString = String.format(postString, remote_user, remote_pass, username, password, phone, email, first_name, last_name, address, city, state, zip, country, birthday, image, unique_device_id, device_token, device_hardware, device_os, device_type_id, anniversary, punches, points, punch_card_version_id, auth_token);
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Escapes the six string inputs. The seven array values are confirmation, phone,
     * unique_device_id, device_token, device_hardware, device_os and device_type_id.
     */
    public static void confirmPhoneUser(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate, String confirmation, String phone, String unique_device_id, String device_token, String device_hardware, String device_os, int device_type_id) {
        confirmation = xmlText(confirmation);
        phone = xmlText(phone);
        unique_device_id = xmlText(unique_device_id);
        device_token = xmlText(device_token);
        device_hardware = xmlText(device_hardware);
        device_os = xmlText(device_os);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        // Six %s data slots are followed by one %d, so device_type_id must stay last in the
        // argument list.
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>%s</string></value></param><param><value><string>%s</string></value></param>    <param><value><string>jdr_confirm_phone_user</string></value></param> <param><array><data><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%s</string></value><value><string>%d</string></value></data></array></param></params></methodCall>";
        postString = String.format(postString, remote_user, remote_pass, confirmation, phone, unique_device_id, device_token, device_hardware, device_os, device_type_id);
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Sends jdr_request_confirmation_for_user with the escaped phone as its only value.
     */
    public static void requestConfirmationForUser(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate,  String phone) {
        phone = xmlText(phone);
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>"+remote_user+"</string></value></param><param><value><string>"+remote_pass+"</string></value></param>    <param><value><string>jdr_request_confirmation_for_user</string></value></param> <param><array><data><value><string>"+phone+"</string></value></data></array></param></params></methodCall>";
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

    /**
     * Takes only ints from the caller, so nothing is escaped. platform_id and cur_version fill the
     * two %d slots in that order after the credentials.
     */
    public static void getVersionInfo(Context cntxt, PostToGrowthAppsServerAsyncTask.PostToGrowthAppsServerAyncResponse delegate,  int platform_id, int cur_version) {
        String[] remoteUserAndPass = PostToGrowthAppsServerAsyncTask.getRemoteUserAndPasswordFromFeaturesFile(cntxt);
        String remote_user = remoteUserAndPass[0];
        String remote_pass = remoteUserAndPass[1];
        String postString = "<?xml version='1.0' encoding='iso-8859-1'?><methodCall><methodName>extapi.callWpMethod</methodName><params><param><value>  <string>-1</string></value></param><param><value><string>%s</string></value></param><param><value><string>%s</string></value></param>    <param><value><string>jdr_get_version_info</string></value></param> <param><array><data><value><string>%d</string></value><value><string>%d</string></value></data></array></param></params></methodCall>";
        // %d formats each int as decimal text, so a cur_version of 12 is sent as
        // <string>12</string>.
        postString = String.format(postString, remote_user, remote_pass, platform_id, cur_version);
        PostToGrowthAppsServerAsyncTask postToServerTask = new PostToGrowthAppsServerAsyncTask(delegate, cntxt);
        postToServerTask.execute(postString);
    }

}
