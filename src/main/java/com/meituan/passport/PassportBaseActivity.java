/*
 * Base activity that sets the theme, registers exception sniffing once per process, starts the
 * service manager, and keeps a per-instance argument holder in a shared store keyed by the
 * activity's hash code. onSaveInstanceState saves that hash code; a recreated instance reads it
 * back in onCreate and moves the old holder to its own new key, so arguments survive recreation.
 * finish removes the entry so the store does not keep it. Subclasses plug in through applyTheme,
 * initViews and initData, which onCreate calls in that order around super.onCreate.
 */
package com.meituan.passport;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AppCompatActivity;

import com.meituan.android.common.sniffer.EventReporter;
import com.meituan.passport.base.argument.ArgumentHolder;
import com.meituan.passport.base.argument.ArgumentStore;
import com.meituan.passport.exception.monitor.ExceptionReporter;
import com.meituan.passport.exception.monitor.UserSnifferInfo;
import com.meituan.passport.service.ServiceManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Objects;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class PassportBaseActivity extends AppCompatActivity {

  public ValidatorRegistry backHandler;

  @Override
  public final void onSaveInstanceState(Bundle outState) {
    // Saved so the next instance can find the argument holder filed under this instance's key.
    outState.putInt("hashCode", hashCode());
    super.onSaveInstanceState(outState);
  }

  @Override
  public final void onRestoreInstanceState(Bundle bundle) {
    // Any exception raised while restoring view state is swallowed, so the activity carries on
    // with default views.
    try {
      super.onRestoreInstanceState(bundle);
    } catch (Throwable ignored) {
    }
  }

  @Override
  public final void finish() {
    // Drops this instance's arguments; finish is final so subclasses cannot skip the cleanup.
    ArgumentStore store = ArgumentStore.getInstance();
    store.arguments.remove(Integer.toString(hashCode()));
    super.finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Runs before super.onCreate so the theme is set before any views are inflated.
    this.applyTheme();
    // The static flag keeps the sniffer from registering again when later activities are created.
    if (!ExceptionReporter.snifferRegistered) {
      EventReporter.register(this, new UserSnifferInfo(this));
      ExceptionReporter.snifferRegistered = true;
    }
    ServiceManager.getInstance().init(getApplicationContext());
    int hashCode = hashCode();
    // Only a restored state that actually holds the saved hash code triggers the move.
    if (savedInstanceState != null && savedInstanceState.get("hashCode") != null) {
      // The current hash code is only a fallback if the value cannot be read as an int.
      int savedHashCode = savedInstanceState.getInt("hashCode", hashCode);
      // Move the arguments kept under the previous instance's hash code to this instance.
      ArgumentStore store = ArgumentStore.getInstance();
      String oldKey = Integer.toString(savedHashCode);
      String newKey = Integer.toString(hashCode());
      ArgumentHolder holder = store.getArgument(oldKey);
      // The old key is removed before the new one is added, leaving a single entry for the holder.
      store.arguments.remove(oldKey);
      store.arguments.put(newKey, holder);
    }
    new ArgumentHolder();
    ArgumentStore.getInstance().getArgument(Integer.toString(hashCode()));
    backHandler = new ValidatorRegistry();
    // Runs after the argument move and validator setup, and before the subclass hooks, so they can
    // use both.
    super.onCreate(savedInstanceState);
    this.initViews();
    this.initData(savedInstanceState);
    try {
      // Keep the font scale at 1.0 regardless of the system setting.
      Resources resources = this.getResources();
      Configuration configuration = resources.getConfiguration();
      // Compared with a small tolerance rather than exact equality; a scale such as 1.3 is reset
      // to 1 so text keeps its designed size.
      if (Math.abs(configuration.fontScale - 1) > 1E-7f) {
        configuration.fontScale = 1;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
      }
    } catch (Throwable ignored) {
    }
  }

  /**
   * Hook for subclasses; called after super.onCreate, before initData.
   */
  public void initViews() {
  }

  public void initData(Bundle savedInstanceState) {
  }

  /**
   * Subclasses override this to apply a different theme before views exist.
   */
  public void applyTheme() {
    setTheme(PassportStyle.PassportTheme);
  }

  /**
   * Final, so subclasses cannot change how orientation requests are handled.
   */
  @Override
  public final void setRequestedOrientation(int requestedOrientation) {
    super.setRequestedOrientation(requestedOrientation);
  }

  @Override
  public void onBackPressed() {
    // Fails at once if onBackPressed runs before onCreate has created the registry.
    ValidatorRegistry registry = this.backHandler;
    Objects.requireNonNull(registry);
    Reference reference;
    ValidatorRegistry.Validator validator;
    boolean handle;
    // Ask the registered validator whether it consumes the back press.
    if (!TextUtils.isEmpty(null) && registry.validators.containsKey(null)
        && (reference = (WeakReference) registry.validators.get(null)) != null
        && (validator = (ValidatorRegistry.Validator) reference.get()) != null) {
      handle = validator.validate();
    } else {
      handle = false;
    }
    // Falls back to the default back behaviour whenever no validator consumed the press.
    if (!handle) {
      super.onBackPressed();
    }
  }
}
