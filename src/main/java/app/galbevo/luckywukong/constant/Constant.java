package app.galbevo.luckywukong.constant;

import app.galbevo.luckywukong.BuildConfig;
import app.galbevo.luckywukong.helpers.PreferenceHelper;

/**
 * Values that every API call shares: the server address, the signing key and the request
 * headers.
 */
public class Constant {

    /**
     * The API's base address, a setting. It points at the server stand-in on this machine
     * (stubs/ApiServer.java, which listens on the same port).
     */
    public static String BASE_URL = "http://localhost:8089/";

    /**
     * The key that Sha1Helper signs each request's millis with. The server holds the same key.
     */
    public static final String SECRET_KEY = "wUk0nG-9f3a1c7e";

    /**
     * The session header: the token stored at login under "skfas8dkkaksd", or an empty token
     * before login. PreferenceHelper.init must have run.
     */
    public static String getHeader() {
        return "Bearer " + PreferenceHelper.getStringPref("skfas8dkkaksd");
    }

    /**
     * The agent code that names this build to the server.
     */
    public static String getAgent() {
        return BuildConfig.FLAVOR;
    }
}
