/*
 * Gives each session its own MagazineBeanDao, built from a copy of the master's MagazineBeanDao
 * config with the requested identity scope, and registers it for MagazineBean entities.
 */
package defaultpackage;

import com.ixrotec.scanning.template.bean.MagazineBean;
import com.ixrotec.scanning.template.bean.MagazineBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class StoreDaoSession extends AbstractDaoSession {
    private final DaoConfig daoConfig;
    private final MagazineBeanDao magazineBeanDao;

    public StoreDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> inputConfigMap){
        super(db);
        // Cloning keeps the identity cache per session, so sessions from one master share no
        // cached entities and clearIdentityScope empties only this copy; a map without the
        // MagazineBeanDao entry makes this line throw NullPointerException.
        daoConfig = inputConfigMap.get(MagazineBeanDao.class).clone();
        daoConfig.initIdentityScope(type);
        magazineBeanDao = new MagazineBeanDao(daoConfig, this);
        registerDao(MagazineBean.class, magazineBeanDao);
    }

    public void clearIdentityScope() {
        daoConfig.clearIdentityScope();
    }

    public MagazineBeanDao getMagazineBeanDao(){
        return magazineBeanDao;
    }
}
