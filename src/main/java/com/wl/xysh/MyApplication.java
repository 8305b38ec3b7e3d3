/*
 * Sets up shared services at process start: AccelInit, the SPUtil context, a greenDAO session on
 * app.db kept in a static field, and then the X5 web core, whose callback only logs.
 */
package com.wl.xysh;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.wl.xysh.greendao.DaoMaster;
import com.wl.xysh.greendao.DaoSession;
import com.wl.xysh.utils.AccelInit;
import com.wl.xysh.utils.SPUtil;

public class MyApplication extends Application {
	//数据库操作的类
	private static DaoSession mDaoSession;
	@Override
	public void onCreate() {
		super.onCreate();
		AccelInit.init(this);
		SPUtil.initContext(this);
		initGreenDao();
		QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

			@Override
			public void onViewInitFinished(boolean arg0) {
				//x5內核初始化完成的回调
				Log.e("app", " onViewInitFinished is " + arg0);
			}

			@Override
			public void onCoreInitFinished() {
			}
		};
		//x5内核初始化接口
		QbSdk.initX5Environment(getApplicationContext(), cb);
	}

	private void initGreenDao() {
		DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, DB_NAME);
		SQLiteDatabase writableDatabase = devOpenHelper.getWritableDatabase();
		DaoMaster daoMaster = new DaoMaster(writableDatabase);
		// Until onCreate has run, mDaoSession is null, so getDaoSession returns null before then.
		mDaoSession = daoMaster.newSession();
	}

	public static final String  DB_NAME = "app.db";

	public static DaoSession getDaoSession() {
		return mDaoSession;
	}
}
