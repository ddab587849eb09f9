/*
 * Shows the linkage info layout and nothing else, using a plain AppCompatActivity with no
 * presenter or data binding.
 */
package com.dorvivo.modulesmart.linkage.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvivo.modulesmart.R;

public class LinkageInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_linkage_info);
    }


}
