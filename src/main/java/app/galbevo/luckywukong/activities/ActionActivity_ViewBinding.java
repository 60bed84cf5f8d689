/*
 * Looks up each view that ActionActivity marks with @BindView, stores it in the matching field,
 * and clears those fields again on unbind. The one-argument constructor searches the activity
 * window's decor view, so it can only run after setContentView has inflated the layout. The
 * two-argument form takes any root view. Both constructors store the target first and then fill
 * the fields in order.
 */
package app.galbevo.luckywukong.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.galbevo.luckywukong.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActionActivity_ViewBinding implements Unbinder {
  private ActionActivity target;

  @UiThread
  public ActionActivity_ViewBinding(ActionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActionActivity_ViewBinding(ActionActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType finds the id under source and casts the view to the given class. It
    // throws, quoting the field name in its message, if the view is absent or of another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_game_title, "field 'tvTitle'", TextView.class);
    target.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
    target.tvPassword = Utils.findRequiredViewAsType(source, R.id.tv_password, "field 'tvPassword'", TextView.class);
    target.btnCopyUser = Utils.findRequiredViewAsType(source, R.id.btn_copy_username, "field 'btnCopyUser'", Button.class);
    target.btnCopyPass = Utils.findRequiredViewAsType(source, R.id.btn_copy_password, "field 'btnCopyPass'", Button.class);
    target.btnPlay = Utils.findRequiredViewAsType(source, R.id.layout_play, "field 'btnPlay'", Button.class);
    target.btnDeposit = Utils.findRequiredViewAsType(source, R.id.layout_deposit, "field 'btnDeposit'", Button.class);
    target.btnWithdraw = Utils.findRequiredViewAsType(source, R.id.layout_withdraw, "field 'btnWithdraw'", Button.class);
    target.btnWithdrawHistory = Utils.findRequiredViewAsType(source, R.id.layout_withdraw_history, "field 'btnWithdrawHistory'", Button.class);
    target.btnDepositHistory = Utils.findRequiredViewAsType(source, R.id.layout_deposit_history, "field 'btnDepositHistory'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before nulling the fields makes a second unbind throw instead of running
    // twice. Dropping the views means the activity no longer holds them.
    ActionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvTitle = null;
    target.tvUsername = null;
    target.tvPassword = null;
    target.btnCopyUser = null;
    target.btnCopyPass = null;
    target.btnPlay = null;
    target.btnDeposit = null;
    target.btnWithdraw = null;
    target.btnWithdrawHistory = null;
    target.btnDepositHistory = null;
  }
}
