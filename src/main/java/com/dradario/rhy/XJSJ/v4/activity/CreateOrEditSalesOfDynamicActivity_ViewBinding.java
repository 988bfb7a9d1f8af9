// Generated code from Butter Knife. Do not modify!
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dradario.rhy.XJSJ.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the commitBt button and the etTitle and etContent inputs of a
 * CreateOrEditSalesOfDynamicActivity; no listener is attached here, so unbind only clears fields.
 */
public class CreateOrEditSalesOfDynamicActivity_ViewBinding implements Unbinder {
  private CreateOrEditSalesOfDynamicActivity target;

  @UiThread
  public CreateOrEditSalesOfDynamicActivity_ViewBinding(CreateOrEditSalesOfDynamicActivity target) {
    // Searching the decor view requires the activity's content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateOrEditSalesOfDynamicActivity_ViewBinding(CreateOrEditSalesOfDynamicActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not of the given class, naming the
    // field from the quoted text.
    target.commitBt = Utils.findRequiredViewAsType(source, R.id.commit_bt, "field 'commitBt'", Button.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateOrEditSalesOfDynamicActivity target = this.target;
    // After the first unbind target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commitBt = null;
    target.etTitle = null;
    target.etContent = null;
  }
}
