package com.wl.xysh.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.wl.xysh.view.Loading;

/**
 * Every screen extends this. It gives the loading dialog, ready once super.onCreate returns.
 */
public class BaseActivity extends AppCompatActivity {

    protected Loading mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoading = new Loading(this);
    }
}
