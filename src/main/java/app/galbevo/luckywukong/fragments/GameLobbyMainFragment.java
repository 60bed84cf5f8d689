/*
 * The game lobby tab, whose plain view shows its name.
 */
package app.galbevo.luckywukong.fragments;

import app.galbevo.luckywukong.R;

public class GameLobbyMainFragment extends TabFragment {

    public GameLobbyMainFragment() {
        super(R.string.game_lobby);
    }
}
