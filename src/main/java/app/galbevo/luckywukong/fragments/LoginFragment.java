/*
 * Reads the username and password, then posts them, signed, to the login endpoint while a spinner
 * covers the screen. On success it stores the returned token and key and leaves
 * BeforeLoginActivity. A refusal shows the server's message, and a network failure shows the
 * generic server error. Both callbacks dismiss the spinner first.
 */
package app.galbevo.luckywukong.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.galbevo.luckywukong.R;
import app.galbevo.luckywukong.activities.AfterLoginActivity;
import app.galbevo.luckywukong.activities.BeforeLoginActivity;
import app.galbevo.luckywukong.constant.Constant;
import app.galbevo.luckywukong.controllers.ApiClient;
import app.galbevo.luckywukong.controllers.ApiInterface;
import app.galbevo.luckywukong.entities.LoginEntity;
import app.galbevo.luckywukong.helpers.LanguageHelper;
import app.galbevo.luckywukong.helpers.PreferenceHelper;
import app.galbevo.luckywukong.helpers.Sha1Helper;
import app.galbevo.luckywukong.helpers.ToastHelper;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The login tab of BeforeLoginActivity. A successful login stores the session that
 * BeforeLoginActivity checks on its next start and opens AfterLoginActivity.
 */
public class LoginFragment extends Fragment {

    private EditText etUsername;
    private EditText etPassword;
    /**
     * The spinner for the request in flight, kept in a field so the callbacks can dismiss it.
     */
    private Dialog pd;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        etUsername = view.findViewById(R.id.et_username);
        etPassword = view.findViewById(R.id.et_password);
        view.findViewById(R.id.btn_submit_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        return view;
    }

    private void login() {
        // The dialog is not cancelable and covers the screen until a callback dismisses it, so the
        // button cannot be tapped again mid-request.
        pd = ToastHelper.showProgressDialog(getActivity());
        pd.show();
        // A fresh millis and secret pair for each attempt, so every request carries its own
        // timestamp.
        Map<String, String> secretMap = Sha1Helper.getSecret();
        // ApiClient builds a new Retrofit on each call, so the current BASE_URL is used.
        Call<LoginEntity> loginCall = ApiClient.getClient().create(ApiInterface.class).login(
                etUsername.getText().toString(),
                etPassword.getText().toString(),
                secretMap.get("millis"),
                secretMap.get("secret"),
                Constant.getAgent(),
                LanguageHelper.getCurrentLanguage());
        loginCall.enqueue(new Callback<LoginEntity>() {
            @Override
            public void onResponse(Call<LoginEntity> call, Response<LoginEntity> response) {
                // Dismissed before anything else, so the spinner never outlives the answer,
                // whether it succeeded or not.
                pd.dismiss();
                if (response.isSuccessful()) {
                    // The session token is what Constant.getHeader sends and what
                    // BeforeLoginActivity looks for on start; the key names the daily bonus log.
                    PreferenceHelper.setStringPref("skfas8dkkaksd", response.body().getToken());
                    PreferenceHelper.setStringPref("key00000001", response.body().getKey());
                    // This cast holds only while the fragment sits inside BeforeLoginActivity.
                    BeforeLoginActivity activity = (BeforeLoginActivity) getActivity();
                    // Without the info (its call failed or was never made), a new
                    // BeforeLoginActivity checks this session, fetches the info and opens
                    // AfterLoginActivity with it.
                    Intent i = new Intent(activity, activity.getInfoEntity() != null
                            ? AfterLoginActivity.class : BeforeLoginActivity.class);
                    i.putExtra("infoEntity", activity.getInfoEntity());
                    startActivity(i);
                    // Finishing the login screen takes it off the back stack, so back from the
                    // next screen does not return to login.
                    activity.finish();
                } else {
                    // A non-success status: the "message" field of the server's JSON error body is
                    // shown in an alert.
                    ToastHelper.showErrorBodyAlert(getActivity(), response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<LoginEntity> call, Throwable t) {
                pd.dismiss();
                // showErrorMessageAlert returns the dialog unshown, hence the explicit show().
                ToastHelper.showErrorMessageAlert(getActivity(), getResources().getString(R.string.server_error_message)).show();
            }
        });
    }
}
