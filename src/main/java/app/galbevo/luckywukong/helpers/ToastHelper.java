package app.galbevo.luckywukong.helpers;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.galbevo.luckywukong.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the spinner, the error alert and the toast that the screens show. The two dialogs are
 * returned unshown: the caller shows them. showErrorBodyAlert shows its alert itself.
 */
public class ToastHelper {

    public static Dialog showProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        return dialog;
    }

    public static AlertDialog showErrorMessageAlert(Context context, String message) {
        return new AlertDialog.Builder(context, R.style.DialogThemeBlack)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.ok_caps), null)
                .create();
    }

    /**
     * Shows the "message" of an error response's JSON body, "" when it has none. An unreadable or
     * non-JSON body is logged, and the generic server error shows instead.
     */
    public static void showErrorBodyAlert(Context context, ResponseBody errorBody) {
        try {
            showErrorMessageAlert(context, new JSONObject(errorBody.string()).optString("message")).show();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            showErrorMessageAlert(context, context.getString(R.string.server_error_message)).show();
        }
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
