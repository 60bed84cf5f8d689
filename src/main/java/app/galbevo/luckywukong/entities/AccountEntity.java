package app.galbevo.luckywukong.entities;

/**
 * One of the logged-in user's game accounts, with what ActionActivity needs to play it.
 */
public class AccountEntity {

    private String game;
    private String username;
    private String password;
    /**
     * The package names of the slot and live game apps; livepack is empty for a game with no
     * live app.
     */
    private String pack;
    private String livepack;
    /**
     * Where each app is downloaded from.
     */
    private String url;
    private String liveurl;
    private boolean isLottery;
    private String value;

    public String getGame() {
        return game;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getPack() {
        return pack;
    }

    public String getLivepack() {
        return livepack;
    }

    public String getUrl() {
        return url;
    }

    public String getLiveurl() {
        return liveurl;
    }

    public boolean isLottery() {
        return isLottery;
    }

    public String getValue() {
        return value;
    }
}
