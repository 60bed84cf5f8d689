/*
 * Returns a bare list at once and fills it later. onCreateView starts the signed,
 * session-authenticated accounts request. On success, showAccounts turns each account into a
 * two-line row and makes a tap open ActionActivity with that account's fields as extras. A refusal
 * shows the server's message and a network failure the generic server error; in both cases the
 * list stays empty.
 */
package app.galbevo.luckywukong.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.activities.ActionActivity;
import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.controllers.ApiClient;
import app.galbevo.luckywukong.controllers.ApiInterface;
import app.galbevo.luckywukong.entities.AccountEntity;
import app.galbevo.luckywukong.helpers.LanguageHelper;
import app.galbevo.luckywukong.helpers.Sha1Helper;
import app.galbevo.luckywukong.helpers.ToastHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user tab of AfterLoginActivity: the logged-in user's game accounts. A tap on one opens
 * ActionActivity for it.
 */
public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code rather than inflated, and final so that the callback can fill it after
        // onCreateView has returned.
        final ListView listView = new ListView(getActivity());
        // A fresh signing pair goes with Constant.getHeader(). A missing or expired token is
        // refused with 403, and that error body's message is shown.
        Map<String, String> secretMap = Sha1Helper.getSecret();
        Call<List<AccountEntity>> accountsCall = ApiClient.getClient().create(ApiInterface.class).gameAccounts(
                Constant.getHeader(),
                secretMap.get("millis"),
                secretMap.get("secret"),
                Constant.getAgent(),
                LanguageHelper.getCurrentLanguage());
        // enqueue runs the request off the main thread. On Android, Retrofit delivers the
        // callbacks on the main thread, so the list can be touched there.
        accountsCall.enqueue(new Callback<List<AccountEntity>>() {
            @Override
            public void onResponse(Call<List<AccountEntity>> call, Response<List<AccountEntity>> response) {
                if (response.isSuccessful()) {
                    showAccounts(listView, response.body());
                } else {
                    ToastHelper.showErrorBodyAlert(getActivity(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<List<AccountEntity>> call, Throwable t) {
                ToastHelper.showErrorMessageAlert(getActivity(), getResources().getString(R.string.server_error_message)).show();
            }
        });
        // Returned before the response arrives, and empty until showAccounts sets an adapter.
        return listView;
    }

    private void showAccounts(ListView listView, final List<AccountEntity> accounts) {
        // Rows are built in the same order as accounts, so a row's position indexes straight into
        // accounts in the click handler.
        List<String> rows = new ArrayList<>();
        for (AccountEntity account : accounts) {
            // Two lines per row, game then username. For example, game "Slots" with user "player1"
            // shows as "Slots\nplayer1".
            rows.add(account.getGame() + "\n" + account.getUsername());
        }
        // With only a layout id, ArrayAdapter needs item_custom_list's root view to be a TextView.
        listView.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.item_custom_list, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras that ActionActivity reads.
                AccountEntity account = accounts.get(position);
                Intent i = new Intent(getActivity(), ActionActivity.class);
                i.putExtra("game", account.getGame());
                i.putExtra("username", account.getUsername());
                i.putExtra("password", account.getPassword());
                // isLottery goes as a boolean extra; every other extra is a string, null where the
                // server sent none.
                i.putExtra("isLottery", account.isLottery());
                i.putExtra("pack", account.getPack());
                i.putExtra("livepack", account.getLivepack());
                i.putExtra("url", account.getUrl());
                i.putExtra("liveurl", account.getLiveurl());
                i.putExtra("value", account.getValue());
                startActivity(i);
            }
        });
    }
}
