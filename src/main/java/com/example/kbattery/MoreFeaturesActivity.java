/*
 * Shows a screen of switches, each bound to a pair of shell command strings that run through a
 * Shizuku shell process. onCreate asks for Shizuku permission first and then wires each switch,
 * restoring its checked state from private SharedPreferences. Turning a switch on needs a live
 * binder and granted permission; otherwise the switch is turned back off and permission is
 * requested again. Commands run on background threads, and their output or error reaches the user
 * as a toast.
 */
package com.example.kbattery;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import rikka.shizuku.Shizuku;

public class MoreFeaturesActivity extends AppCompatActivity {

    private static final String PREFS_NAME = "com.example.kbattery.prefs";
    private static final String TAG = "MoreFeaturesActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_features);
        requestShizukuPermission();
        initSwitches();
    }

    /**
     * No result listener is registered in this activity, so the outcome of this request only shows
     * the next time a switch is turned on. IllegalStateException gets its own message; any other
     * exception gets a generic one.
     */
    private void requestShizukuPermission() {
        try {
            if (Shizuku.checkSelfPermission() != PackageManager.PERMISSION_GRANTED) {

                Shizuku.requestPermission(0);
            }
        } catch (Exception e) {

            if (e instanceof IllegalStateException) {
                Toast.makeText(this, "Shizuku未激活", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "申请权限时出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each call pairs a switch id with a label and two command strings. Several commands in one
     * string are separated by newlines or semicolons, and sh treats both as command ends. The last
     * three switches only echo a line.
     */
    private void initSwitches() {
        setupSwitch(R.id.switch_tombstone, "墓碑机制",
                "echo 墓碑机制已开启\nsettings put global cached_apps_freezer enabled", "echo 墓碑机制已关闭\nsettings put global cached_apps_freezer disabled");
        setupSwitch(R.id.switch_refresh_rate, "隐秘模式", "echo 电源自适应已开启;settings put global adaptive_battery_management_enabled 1;settings put global app_memory_compression 1;", "echo 电源自适应已关闭;settings put global adaptive_battery_management_enabled 0;settings put global app_memory_compression 0");
        setupSwitch(R.id.switch_memory_recycle, "内存回收",
                "echo 内存回收已开启;rm -rf /tmp/*;settings put secure enable_bg_activity_feature 1;", "echo 内存回收已关闭;settings put secure enable_bg_activity_feature 0");
        setupSwitch(R.id.switch_direct_power, "直驱供电",
                "echo 直驱供电已开启;settings put secure settings_battery_charge_director 1", "echo 直驱供电已关闭;settings put secure settings_battery_charge_director 0");
        setupSwitch(R.id.switch_temperature_control, "屏蔽温控调度",
                "echo 屏蔽温控调度已开启;pm revoke com.vivo.fuelsummary android.permission.BODY_SENSORS ;  pm revoke com.vivo.pem android.permission.BODY_SENSORS ;  pm revoke com.iqoo.powersaving android.permission.BODY_SENSORS;appops set com.vivo.fuelsummary WRITE_SETTINGS ignore;appops set com.vivo.pem WRITE_SETTINGS ignore;appops set com.iqoo.powersaving WRITE_SETTINGS ignore;",
                "echo 屏蔽温控调度已关闭;pm grant com.vivo.fuelsummary android.permission.BODY_SENSORS;pm grant com.vivo.pem android.permission.BODY_SENSORS;pm grant com.iqoo.powersaving android.permission.BODY_SENSORS;appops set com.vivo.fuelsummary WRITE_SETTINGS allow;appops set com.vivo.pem WRITE_SETTINGS allow;appops set com.iqoo.powersaving WRITE_SETTINGS allow");
        setupSwitch(R.id.switch_game_optimization, "优化游戏调度",
                "echo monster plus已开启;settings put secure system_property_power_mode_type 5;settings put secure power_save_type 5;settings put system power_save_type 5;settings put system memc_main_switch_setting 0;settings put system game_plus_mode_key 1;settings put secure game_plus_mode_key 1;settings put secure pem_in_ccc_mode 1;settings put secure system_property_power_mode_type 7;settings put secure power_save_type 7;settings put system power_save_type 7;settings put system vivo_carlife_switch_setting 1",
                "echo monster plus已关闭;settings put system memc_main_switch_setting 0;settings put system game_plus_mode_key 0;settings put secure game_plus_mode_key 0;settings put secure pem_in_ccc_mode 0;settings put secure system_property_power_mode_type 1;settings put secure power_save_type 1;settings put system power_save_type 1;settings put system vivo_carlife_switch_setting 0");
        setupSwitch(R.id.switch_coloros_1, "未开放1",
                "echo 未开放功能1已开启", "echo 未开放功能1已关闭");
        setupSwitch(R.id.switch_coloros_2, "未开放2",
                "echo 未开放功能2已开启", "echo 未开放功能2已关闭");
        setupSwitch(R.id.switch_coloros_3, "未开放3",
                "echo 未开放功能3已开启", "echo 未开放功能3已关闭");
    }

    /**
     * A switch id that is not found in the layout is skipped without any message.
     */
    private void setupSwitch(int switchId, String featureName, String enableCommand, String disableCommand) {
        Switch switchView = findViewById(switchId);
        if (switchView != null) {
            // 设置初始状态
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            // The key is the decimal text of the resource id, so an id of 12345 is stored under
            // "12345". A switch never saved starts unchecked.
            boolean savedChecked = prefs.getBoolean(String.valueOf(switchId), false);
            // The saved state is restored before the listener is attached, so restoring it runs no
            // command.
            switchView.setChecked(savedChecked);

            // 设置监听器
            switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {

                // Only turning a switch on checks the binder and permission; turning it off goes
                // straight to running the disable command.
                if (isChecked) {
                    // 执行开启命令
                    if (Shizuku.pingBinder() && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED) {
                        executeCommandAndShowToast(enableCommand, featureName + " 已开启");
                    } else {
                        // 如果没有权限，重置开关状态
                        switchView.setChecked(false);
                        // The setChecked(false) just above calls this listener again with
                        // isChecked false, which runs the disable command and stores false before
                        // this permission request is made.
                        requestShizukuPermission();
                        return; // 直接返回，不保存状态
                    }
                } else {
                    // 执行关闭命令
                    executeCommandAndShowToast(disableCommand, featureName + " 已关闭");
                }

                // 保存开关状态到本地存储
                SharedPreferences.Editor editor = prefs.edit();
                // The state is saved as soon as the command thread is started, whether or not the
                // command later succeeds.
                editor.putBoolean(String.valueOf(switchId), isChecked);
                editor.apply();
            });
        }
    }

    /**
     * The outer thread feeds the whole command string to sh on its standard input and waits for sh
     * to exit. An inner thread then reads the process output and shows the toast.
     */
    private void executeCommandAndShowToast(String command, String toastMessage) {
        new Thread(() -> {
            StringBuilder output = new StringBuilder();
            try {
                Process p = Shizuku.newProcess(new String[]{"sh"}, null, null);
                OutputStream out = p.getOutputStream();
                // getBytes uses the platform default charset, which is UTF-8 on Android, for the
                // Chinese echo text. Closing the stream gives sh end of input, so it exits after
                // the last command and waitFor can return.
                out.write((command + "\n").getBytes());
                out.flush();
                out.close();

                p.waitFor();

                // 新建线程读取输出流
                new Thread(() -> {
                    try {
                        BufferedReader stdInput = new BufferedReader(
                                new InputStreamReader(p.getInputStream()));
                        String line;
                        // All standard output lines are collected before any error lines, and each
                        // error line gets an "Error: " prefix.
                        while ((line = stdInput.readLine()) != null) {
                            output.append(line).append("\n");
                        }


                        BufferedReader stdError = new BufferedReader(
                                new InputStreamReader(p.getErrorStream()));
                        while ((line = stdError.readLine()) != null) {
                            output.append("Error: ").append(line).append("\n");
                        }
                        stdInput.close();
                        stdError.close();
                        p.destroy();

                        // 在 UI 线程显示 Toast
                        String finalMessage = output.toString().isEmpty() ? toastMessage : output.toString();
                        runOnUiThread(() -> Toast.makeText(MoreFeaturesActivity.this, finalMessage, Toast.LENGTH_SHORT).show());
                    } catch (IOException e) {
                        // A read failure is appended to the output and logged, but no toast is
                        // shown on this path.
                        output.append("读取命令输出时出错: ").append(e.getMessage());
                        Log.e(TAG, "读取命令输出出错", e);
                    }
                }).start();
            } catch (IOException | RuntimeException e) {
                // This covers a failure to start sh or to write to it; the error text is shown to
                // the user right away.
                output.append("执行命令时出错: ").append(e.getMessage());
                Log.e(TAG, "执行命令出错", e);
                runOnUiThread(() -> Toast.makeText(MoreFeaturesActivity.this, output.toString(), Toast.LENGTH_SHORT).show());
            } catch (InterruptedException e) {
                output.append("等待进程结束时出错: ").append(e.getMessage());
                Log.e(TAG, "等待进程结束出错", e);
                // The interrupt flag is restored for this thread; no toast is shown and the reader
                // thread is never started.
                Thread.currentThread().interrupt();
            }
        }).start();
    }
}
