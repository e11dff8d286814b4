/*
 * Hosts the card-scan screen. It reads the shared CardScanner config, picks a fragment from
 * config.pageModel, and forwards key presses and activity results with request code 1000 to that
 * fragment. Without a config, it reports error 1001 through CardScanner and closes. The fragment
 * is added under the tag fragment_basecard, so a recreated activity finds it and reuses it instead
 * of adding a second one.
 */
package com.meituan.android.edfu.cardscanner;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.fragment.AlbumFragment;
import com.meituan.android.edfu.cardscanner.fragment.CardFragment;
import com.meituan.android.edfu.utils.Logger;

public class CardScannerActivity extends AppCompatActivity {

    public Fragment currentFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(CardScannerLayouts.activity_base_scan);

        // Delivers error 1001 to any registered callback and then closes; the return skips
        // fragment setup, which needs the config.
        if (CardScanner.getInstance().config == null) {
            CardScanner.getInstance().deliverError(1001, ErrorMessages.getMessage(1001));
            finish();
            return;
        }
        int model = CardScanner.getInstance().config.pageModel;
        int albumMode = CardScanner.getInstance().config.albumMode;
        //① 通过FragmentManager按TAG查询Fragment。
        Fragment hasBase = getSupportFragmentManager().findFragmentByTag("fragment_basecard");
        if (hasBase == null) { //如果不存在则创建，否则通过③重用。
            // A pageModel of 2 selects CardFragment; any other value, including 0, selects
            // AlbumFragment.
            if (model==2){
                currentFragment = new CardFragment();
            }else{
                currentFragment = new AlbumFragment();
            }
            //② 创建并添加Fragment
            FragmentManager FM = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction ft = FM.beginTransaction();
            // The tag given here must match the one searched for above, or each recreation would
            // stack another fragment in the container.
            ft.add(CardScannerIds.fragment_container, currentFragment, "fragment_basecard");
            ft.commit();
        } else {
            //③ 重用已经创建的Fragment
            currentFragment = hasBase;
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        //活动中转发回调给当前Fragment
        if (currentFragment != null && requestCode == 1000) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // A fragment that implements KeyHandler sees each key first; if it returns true, the key
        // is consumed and the default handling is skipped.
        if(currentFragment instanceof KeyHandler){
            if (((KeyHandler) currentFragment).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger.log("CardScannerActivity", "onDestroy");
    }
}
