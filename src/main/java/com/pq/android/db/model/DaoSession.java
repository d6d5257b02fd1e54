/*
 * Holds one DAO per table for a single session. Each DAO gets its own copy of the DaoConfig that
 * DaoMaster registered, set to this session's identity scope type. Each DAO is also registered
 * under its entity class so that AbstractDaoSession's generic calls can find it. Sessions share
 * the database but not the copied configs, so each session keeps its own entity cache.
 */
package com.pq.android.db.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The DAOs of one database, in the form greenDAO's generator writes it.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies; the identity scope lives in them, not in DaoMaster's shared
     * map.
     */
    private final DaoConfig sysSyncInfoDaoConfig;
    private final DaoConfig systemSetKeyDaoConfig;
    private final DaoConfig sysDictDaoConfig;
    private final DaoConfig companyPostDaoConfig;
    private final DaoConfig loginInfoDaoConfig;
    private final DaoConfig hiddenInfoDaoConfig;

    private final SysSyncInfoDao sysSyncInfoDao;
    private final SystemSetKeyDao systemSetKeyDao;
    private final SysDictDao sysDictDao;
    private final CompanyPostDao companyPostDao;
    private final LoginInfoDao loginInfoDao;
    private final HiddenInfoDao hiddenInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the scope set up on the next line from leaking into other sessions built
        // from the same map. If DaoMaster did not register SysSyncInfoDao, get returns null and
        // this line throws.
        sysSyncInfoDaoConfig = daoConfigMap.get(SysSyncInfoDao.class).clone();
        sysSyncInfoDaoConfig.initIdentityScope(type);

        systemSetKeyDaoConfig = daoConfigMap.get(SystemSetKeyDao.class).clone();
        systemSetKeyDaoConfig.initIdentityScope(type);

        sysDictDaoConfig = daoConfigMap.get(SysDictDao.class).clone();
        sysDictDaoConfig.initIdentityScope(type);

        companyPostDaoConfig = daoConfigMap.get(CompanyPostDao.class).clone();
        companyPostDaoConfig.initIdentityScope(type);

        loginInfoDaoConfig = daoConfigMap.get(LoginInfoDao.class).clone();
        loginInfoDaoConfig.initIdentityScope(type);

        hiddenInfoDaoConfig = daoConfigMap.get(HiddenInfoDao.class).clone();
        hiddenInfoDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, because each DAO
        // reads its config's scope when it is constructed.
        sysSyncInfoDao = new SysSyncInfoDao(sysSyncInfoDaoConfig, this);
        systemSetKeyDao = new SystemSetKeyDao(systemSetKeyDaoConfig, this);
        sysDictDao = new SysDictDao(sysDictDaoConfig, this);
        companyPostDao = new CompanyPostDao(companyPostDaoConfig, this);
        loginInfoDao = new LoginInfoDao(loginInfoDaoConfig, this);
        hiddenInfoDao = new HiddenInfoDao(hiddenInfoDaoConfig, this);

        // This maps each entity class to its DAO so that session-level insert, update, delete and
        // load calls on an entity reach the right table.
        registerDao(SysSyncInfo.class, sysSyncInfoDao);
        registerDao(SystemSetKey.class, systemSetKeyDao);
        registerDao(SysDict.class, sysDictDao);
        registerDao(CompanyPost.class, companyPostDao);
        registerDao(LoginInfo.class, loginInfoDao);
        registerDao(HiddenInfo.class, hiddenInfoDao);
    }


    public SysSyncInfoDao getSysSyncInfoDao() {
        return sysSyncInfoDao;
    }

    public SystemSetKeyDao getSystemSetKeyDao() {
        return systemSetKeyDao;
    }

    public SysDictDao getSysDictDao() {
        return sysDictDao;
    }

    public CompanyPostDao getCompanyPostDao() {
        return companyPostDao;
    }

    public LoginInfoDao getLoginInfoDao() {
        return loginInfoDao;
    }

    public HiddenInfoDao getHiddenInfoDao() {
        return hiddenInfoDao;
    }

}
