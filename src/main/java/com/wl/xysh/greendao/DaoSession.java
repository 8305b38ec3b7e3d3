package com.wl.xysh.greendao;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;

/**
 * Session over the app database; it registers no DAO, as the schema has no entity.
 */
public class DaoSession extends AbstractDaoSession {

    public DaoSession(Database db) {
        super(db);
    }
}
