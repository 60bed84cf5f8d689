package app.galbevo.luckywukong.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import app.galbevo.luckywukong.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Assigns each bound field of SpecialPageActivity from its view id. findRequiredViewAsType throws
 * if an id is missing or has a different view type.
 */
public class SpecialPageActivity_ViewBinding implements Unbinder {
  private SpecialPageActivity target;

  @UiThread
  public SpecialPageActivity_ViewBinding(SpecialPageActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SpecialPageActivity_ViewBinding(SpecialPageActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.wvSpecial = Utils.findRequiredViewAsType(source, R.id.wv_special, "field 'wvSpecial'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first is what lets a repeated unbind be detected.
    this.target = null;

    target.toolbar = null;
    target.wvSpecial = null;
  }
}
