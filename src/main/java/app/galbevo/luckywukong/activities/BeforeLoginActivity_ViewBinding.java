/*
 * Binds BeforeLoginActivity's login, games, 4D results, news and about-us buttons, its marquee and
 * jackpot text switchers and two images by id from a root view, and releases them on unbind. Apart
 * from btn_login in place of btn_user, the ids and field types match
 * AfterLoginActivity_ViewBinding. The decor-view constructor works only once the activity's layout
 * is set.
 */
package app.galbevo.luckywukong.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import app.galbevo.luckywukong.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BeforeLoginActivity_ViewBinding implements Unbinder {
  private BeforeLoginActivity target;

  @UiThread
  public BeforeLoginActivity_ViewBinding(BeforeLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BeforeLoginActivity_ViewBinding(BeforeLoginActivity target, View source) {
    this.target = target;

    // A missing id, or a view of another class, makes the lookup throw with the field named in the
    // message.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", RelativeLayout.class);
    target.btnGameLobby = Utils.findRequiredViewAsType(source, R.id.btn_games, "field 'btnGameLobby'", RelativeLayout.class);
    target.btn4dResults = Utils.findRequiredViewAsType(source, R.id.btn_4d, "field 'btn4dResults'", RelativeLayout.class);
    target.btnNews = Utils.findRequiredViewAsType(source, R.id.btn_news, "field 'btnNews'", RelativeLayout.class);
    target.btnAboutUs = Utils.findRequiredViewAsType(source, R.id.btn_about_us, "field 'btnAboutUs'", RelativeLayout.class);
    target.tvMarquee = Utils.findRequiredViewAsType(source, R.id.tv_marquee, "field 'tvMarquee'", TextSwitcher.class);
    target.tvJackpot = Utils.findRequiredViewAsType(source, R.id.tv_jackpot, "field 'tvJackpot'", TextSwitcher.class);
    target.ivJackpot = Utils.findRequiredViewAsType(source, R.id.iv_jackpot, "field 'ivJackpot'", ImageView.class);
    target.ivAboutUs = Utils.findRequiredViewAsType(source, R.id.iv_about_us, "field 'ivAboutUs'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling this.target before the fields makes the method one-shot: a second call finds null
    // and throws.
    BeforeLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLogin = null;
    target.btnGameLobby = null;
    target.btn4dResults = null;
    target.btnNews = null;
    target.btnAboutUs = null;
    target.tvMarquee = null;
    target.tvJackpot = null;
    target.ivJackpot = null;
    target.ivAboutUs = null;
  }
}
