/*
 * Hosts a two-page ViewPager2 whose bottom navigation bar is kept in step in both directions, and
 * checks the Shizuku service and permission when the activity is created. Swiping the pager checks
 * the matching menu item, and tapping a menu item moves the pager to page 0 or 1. The permission
 * result listener is registered in onCreate and removed in onDestroy; when permission is granted,
 * it runs the state check again.
 */
package com.example.kbattery;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import rikka.shizuku.Shizuku;

public class MainActivity extends AppCompatActivity {
    private ViewPager2 viewPager;
    private BottomNavigationView bottomNav;


    /**
     * Only request code 0 is handled, the code updateShizukuState passes to
     * Shizuku.requestPermission. After a denial it is not asked again until the activity is
     * created anew.
     */
    private final Shizuku.OnRequestPermissionResultListener REQUEST_PERMISSION_RESULT_LISTENER =
            (requestCode, grantResult) -> {
                if (requestCode == 0) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {
                        updateShizukuState();
                        Toast.makeText(this, "权限已授予", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                    }
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        viewPager = findViewById(R.id.view_pager);
        bottomNav = findViewById(R.id.bottom_navigation);

        viewPager.setAdapter(new ViewPagerAdapter(this));


        // The page position is used directly as a menu index, so the menu items must be in the
        // same order as the adapter's pages, and any page past the last menu item would throw.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                bottomNav.getMenu().getItem(position).setChecked(true);
            }
        });

        // Returning true for every item, including ids other than page_1 and page_2, keeps the
        // tapped item shown as selected even when the pager does not move.
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.page_1) {
                viewPager.setCurrentItem(0);
            } else if (id == R.id.page_2) {
                viewPager.setCurrentItem(1);
            }
            return true;
        });

        // The listener is added before updateShizukuState, so the result of any requestPermission
        // call made there reaches it; a failure here is only logged.
        try {
            Shizuku.addRequestPermissionResultListener(REQUEST_PERMISSION_RESULT_LISTENER);
            updateShizukuState();
        } catch (Exception e) {
            Log.e("Shizuku", "初始化失败", e);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Shizuku.removeRequestPermissionResultListener(REQUEST_PERMISSION_RESULT_LISTENER);
        } catch (Exception ignored) {}
    }

    /**
     * When pingBinder fails, a long toast is shown and nothing is requested. Otherwise, permission
     * is requested with code 0 only when it is not yet granted. SecurityException and
     * IllegalStateException become toasts; other exceptions are not caught here.
     */
    private void updateShizukuState() {
        try {
            // 检查 Shizuku 服务是否在运行
            if (!Shizuku.pingBinder()) {
                Toast.makeText(this, "Shizuku服务未运行", Toast.LENGTH_LONG).show();
                return;
            }

            // 检查权限
            if (Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED) {
                Log.d("Shizuku", "权限已授予");
            } else {
                Shizuku.requestPermission(0);
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "权限请求被系统拒绝", Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            Toast.makeText(this, "Shizuku未正确安装", Toast.LENGTH_LONG).show();
        }
    }
}
