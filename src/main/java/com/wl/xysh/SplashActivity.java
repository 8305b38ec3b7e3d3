package com.wl.xysh;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.wl.xysh.activty.LoginActivity;
import com.wl.xysh.base.BaseActivity;
import com.wl.xysh.constant.RequestConstant;
import com.wl.xysh.constant.SpKey;
import com.wl.xysh.http.CallBackInterface;
import com.wl.xysh.http.HttpUtils;
import com.wl.xysh.utils.SPUtil;
import com.wl.xysh.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * Launcher. Stores the device's location (asking for the permission first when it is not granted),
 * fetches the url table (key -> url) that Util.getModelUrl reads for every request, then opens
 * MainActivity for a signed-in user, LoginActivity otherwise.
 */
public class SplashActivity extends BaseActivity implements CallBackInterface {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (locationGranted()) {
            start();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The start goes on whether or not the permission was granted.
        start();
    }

    private void start() {
        storeLocation();
        new HttpUtils(this, RequestConstant.CURL_GETURL, getString(R.string.base_url) + "geturl", "", this).sendRequest();
    }

    private boolean locationGranted() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stores the last known location, and the province and city the geocoder gives for it, for the
     * school lists and Util.baseParams. Without the permission or a location the keys stay as they are.
     */
    private void storeLocation() {
        if (!locationGranted()) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            return;
        }
        SPUtil.putString(SpKey.KEY_LATITUDE, String.valueOf(location.getLatitude()));
        SPUtil.putString(SpKey.KEY_LONGITUDE, String.valueOf(location.getLongitude()));
        try {
            List<Address> addresses = new Geocoder(this).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                SPUtil.putString(SpKey.KEY_PROVINCE, addresses.get(0).getAdminArea());
                SPUtil.putString(SpKey.KEY_CITY, addresses.get(0).getLocality());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doneSuccess(int requestCode, String response) {
        try {
            JSONObject data = new JSONObject(response).getJSONObject("data");
            SPUtil.putString(SpKey.KEY_GETURL, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (SPUtil.getString(SpKey.KEY_USERID).isEmpty()) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void doneFailed(int requestCode, String message) {
        T.showShort(message);
    }
}
