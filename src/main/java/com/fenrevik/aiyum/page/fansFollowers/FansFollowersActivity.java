/*
 * Hosts the fans/followers screen. It reads an optional currentTabIndex query parameter from the
 * launching Intent's data URI, defaulting to 0. It then hands that index to a new
 * FansFollowersFragment placed in R.id.fragment_container. The fragment is created only on a first
 * launch.
 */
package com.fenrevik.aiyum.page.fansFollowers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.fenrevik.aiyum.R;
import com.fenrevik.aiyum.foundation.portal.PortalHost;

@PortalHost("FansFollowers")
public class FansFollowersActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);

        // 解析从deeplink或Intent中传递的参数
        Intent intent = getIntent();
        Uri data = intent != null ? intent.getData() : null;
        int currentTabIndex = 0;

        // 从Uri中提取tab参数
        if (data != null) {
            String tabParam = data.getQueryParameter("currentTabIndex");
            if (tabParam != null) {
                try {
                    // A non-numeric value such as "abc" throws here and leaves the index at 0.
                    currentTabIndex = Integer.parseInt(tabParam);
                } catch (NumberFormatException e) {
                    // 忽略解析错误，使用默认值
                }
            }
        }

        // Skipping this on recreation avoids stacking a second fragment over the one the
        // FragmentManager restores.
        if (savedInstanceState == null) {
            // 创建Fragment并传入数据
            FansFollowersFragment fragment = new FansFollowersFragment();

            // 将参数传递给Fragment
            Bundle args = new Bundle();
            args.putInt("currentTabIndex", currentTabIndex);
            fragment.setArguments(args);

            // 提交Fragment事务
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_container, fragment, null);
            transaction.commit();
        }
    }

}
