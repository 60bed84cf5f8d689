package app.galbevo.luckywukong.entities;

/**
 * A successful login: the new session token and the user's key.
 */
public class LoginEntity {

    private String token;
    private String key;

    public String getToken() {
        return token;
    }

    public String getKey() {
        return key;
    }
}
