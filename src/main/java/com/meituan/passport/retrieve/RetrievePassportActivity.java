/*
 * Activity with no UI of its own: onCreate reads a command extra, opens another page and finishes.
 * OPEN_MINOR_MODE opens the minor-mode page and resets the relation provider's listener if one
 * exists. Any other command, or none, opens the password-retrieval web page and passes on the
 * phone number and country code from the intent. openPasswordPage builds and starts the intent for
 * that second path.
 */
package com.meituan.passport.retrieve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.meituan.passport.interfaces.AppStateListener;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.utils.PassportProviders;

import java.util.HashMap;
import java.util.Map;

public class RetrievePassportActivity extends AppCompatActivity {

    public String phoneNumber;
    public String countryCode;

    /**
     * Sets the command to OPEN_PWD_PAGE, but onCreate handles every command other than
     * OPEN_MINOR_MODE the same way. No new-task flag is added, so callers should pass an Activity
     * context.
     */
    public static void openPasswordPage(Context context, String phoneNumber, String countryCode) {
        Intent intent = new Intent(context, RetrievePassportActivity.class);
        intent.putExtra("extra_command_key", "OPEN_PWD_PAGE");
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("countryCode", countryCode);
        context.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            final String command = intent.getStringExtra("extra_command_key");
            if (TextUtils.equals(command, "OPEN_MINOR_MODE")) {
                // Opens the page only on a fresh start; when the activity is recreated from saved
                // state it just finishes, so the page is not opened and the listener is not reset
                // a second time.
                if (savedInstanceState == null) {
                    // 解析参数
                    long delayMillis = intent.getLongExtra("delayMillis", 0L);
                    boolean isSelectedPeople = intent.getBooleanExtra("isSelectedPeople", false);
                    String businessType = intent.getStringExtra("businessType");
                    Utils.openMinorModePage(this);
                    AppStateListener appStateListener = PassportProviders.getRelationProvider();
                    if (appStateListener != null) {
                        appStateListener.onReset();
                    }
                    finish();
                } else {
                    finish();
                }
            } else {
                phoneNumber = intent.getStringExtra("phoneNumber");
                countryCode = intent.getStringExtra("countryCode");
                Map<String, String> extMaps = new HashMap<>();
                // A null or empty phone number or country code is left out of the map given to
                // openWebUrl rather than sent blank.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    extMaps.put("phoneNumber", phoneNumber);
                }
                if (!TextUtils.isEmpty(countryCode)) {
                    extMaps.put("countryCode", countryCode);
                }
                Utils.openWebUrl(this, "https://passport.example/user/retrieve-password", extMaps);
                finish();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
