/*
 * Holds one DAO per table for a single session, built from the configs that DaoMaster registered.
 * The constructor first clones each shared DaoConfig and gives the copy an identity scope of the
 * requested type. It then builds each DAO on its copy with this session as owner. Last, it
 * registers each DAO under its entity class so the base session's generic calls can find it. Each
 * session owns its cloned configs, so two sessions keep separate entity caches, and clear()
 * empties only this session's caches. The getters return the DAOs created once in the constructor.
 */
package com.belvitro.common.greendao.dao;

import com.belvitro.common.greendao.entity.ActivityEntity;
import com.belvitro.common.greendao.entity.AnalysisExpEntity;
import com.belvitro.common.greendao.entity.AnalysisLogEntity;
import com.belvitro.common.greendao.entity.AnalysisRecordEntity;
import com.belvitro.common.greendao.entity.AuthFaceCountEntity;
import com.belvitro.common.greendao.entity.ChatMessageEntity;
import com.belvitro.common.greendao.entity.CnEntity;
import com.belvitro.common.greendao.entity.EnEntity;
import com.belvitro.common.greendao.entity.ErrorCodeCnEntity;
import com.belvitro.common.greendao.entity.ErrorCodeEnEntity;
import com.belvitro.common.greendao.entity.ErrorCodeThEntity;
import com.belvitro.common.greendao.entity.ImgKeyCnEntity;
import com.belvitro.common.greendao.entity.ImgKeyEnEntity;
import com.belvitro.common.greendao.entity.ImgKeyThEntity;
import com.belvitro.common.greendao.entity.KeyWordHistoryEntity;
import com.belvitro.common.greendao.entity.MarketingMsgEntity;
import com.belvitro.common.greendao.entity.NavionStatusEntity;
import com.belvitro.common.greendao.entity.OrderHistoryEntity;
import com.belvitro.common.greendao.entity.ProfileEntity;
import com.belvitro.common.greendao.entity.ProfileReadEntity;
import com.belvitro.common.greendao.entity.StoreVoucherStatusEntity;
import com.belvitro.common.greendao.entity.ThEntity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * AbstractDaoSession supplies the generic entity methods and transaction helpers, such as runInTx.
 * They work through the DAOs registered in the constructor.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of DaoMaster's configs. Each copy carries this session's identity scope,
     * and clear() resets those scopes through these fields.
     */
    private final DaoConfig activityEntityDaoConfig;
    private final DaoConfig analysisExpEntityDaoConfig;
    private final DaoConfig analysisLogEntityDaoConfig;
    private final DaoConfig analysisRecordEntityDaoConfig;
    private final DaoConfig authFaceCountEntityDaoConfig;
    private final DaoConfig chatMessageEntityDaoConfig;
    private final DaoConfig cnEntityDaoConfig;
    private final DaoConfig enEntityDaoConfig;
    private final DaoConfig errorCodeCnEntityDaoConfig;
    private final DaoConfig errorCodeEnEntityDaoConfig;
    private final DaoConfig errorCodeThEntityDaoConfig;
    private final DaoConfig imgKeyCnEntityDaoConfig;
    private final DaoConfig imgKeyEnEntityDaoConfig;
    private final DaoConfig imgKeyThEntityDaoConfig;
    private final DaoConfig keyWordHistoryEntityDaoConfig;
    private final DaoConfig marketingMsgEntityDaoConfig;
    private final DaoConfig navionStatusEntityDaoConfig;
    private final DaoConfig orderHistoryEntityDaoConfig;
    private final DaoConfig profileEntityDaoConfig;
    private final DaoConfig profileReadEntityDaoConfig;
    private final DaoConfig storeVoucherStatusEntityDaoConfig;
    private final DaoConfig thEntityDaoConfig;

    /**
     * Each DAO is assigned once in the constructor and never replaced, so a getter on one session
     * always returns the same DAO object.
     */
    private final ActivityEntityDao activityEntityDao;
    private final AnalysisExpEntityDao analysisExpEntityDao;
    private final AnalysisLogEntityDao analysisLogEntityDao;
    private final AnalysisRecordEntityDao analysisRecordEntityDao;
    private final AuthFaceCountEntityDao authFaceCountEntityDao;
    private final ChatMessageEntityDao chatMessageEntityDao;
    private final CnEntityDao cnEntityDao;
    private final EnEntityDao enEntityDao;
    private final ErrorCodeCnEntityDao errorCodeCnEntityDao;
    private final ErrorCodeEnEntityDao errorCodeEnEntityDao;
    private final ErrorCodeThEntityDao errorCodeThEntityDao;
    private final ImgKeyCnEntityDao imgKeyCnEntityDao;
    private final ImgKeyEnEntityDao imgKeyEnEntityDao;
    private final ImgKeyThEntityDao imgKeyThEntityDao;
    private final KeyWordHistoryEntityDao keyWordHistoryEntityDao;
    private final MarketingMsgEntityDao marketingMsgEntityDao;
    private final NavionStatusEntityDao navionStatusEntityDao;
    private final OrderHistoryEntityDao orderHistoryEntityDao;
    private final ProfileEntityDao profileEntityDao;
    private final ProfileReadEntityDao profileReadEntityDao;
    private final StoreVoucherStatusEntityDao storeVoucherStatusEntityDao;
    private final ThEntityDao thEntityDao;

    /**
     * type sets how the DAOs cache loaded entities; IdentityScopeType.None gives them no cache.
     * daoConfigMap must hold an entry for every DAO class used below. Map.get returns null for a
     * missing key, and the clone call that follows then throws NullPointerException.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Hands the database to the base session, which runs its transaction helpers on it.
        super(db);

        // Cloning gives this session its own config, so the identity scope set next belongs to
        // this session alone. Without the copy, every session from the same DaoMaster would
        // overwrite one shared config's scope.
        activityEntityDaoConfig = daoConfigMap.get(ActivityEntityDao.class).clone();
        // Must run before the matching DAO is constructed below, because AbstractDao takes its
        // identity scope from the config in its constructor.
        activityEntityDaoConfig.initIdentityScope(type);

        analysisExpEntityDaoConfig = daoConfigMap.get(AnalysisExpEntityDao.class).clone();
        analysisExpEntityDaoConfig.initIdentityScope(type);

        analysisLogEntityDaoConfig = daoConfigMap.get(AnalysisLogEntityDao.class).clone();
        analysisLogEntityDaoConfig.initIdentityScope(type);

        analysisRecordEntityDaoConfig = daoConfigMap.get(AnalysisRecordEntityDao.class).clone();
        analysisRecordEntityDaoConfig.initIdentityScope(type);

        authFaceCountEntityDaoConfig = daoConfigMap.get(AuthFaceCountEntityDao.class).clone();
        authFaceCountEntityDaoConfig.initIdentityScope(type);

        chatMessageEntityDaoConfig = daoConfigMap.get(ChatMessageEntityDao.class).clone();
        chatMessageEntityDaoConfig.initIdentityScope(type);

        cnEntityDaoConfig = daoConfigMap.get(CnEntityDao.class).clone();
        cnEntityDaoConfig.initIdentityScope(type);

        enEntityDaoConfig = daoConfigMap.get(EnEntityDao.class).clone();
        enEntityDaoConfig.initIdentityScope(type);

        errorCodeCnEntityDaoConfig = daoConfigMap.get(ErrorCodeCnEntityDao.class).clone();
        errorCodeCnEntityDaoConfig.initIdentityScope(type);

        errorCodeEnEntityDaoConfig = daoConfigMap.get(ErrorCodeEnEntityDao.class).clone();
        errorCodeEnEntityDaoConfig.initIdentityScope(type);

        errorCodeThEntityDaoConfig = daoConfigMap.get(ErrorCodeThEntityDao.class).clone();
        errorCodeThEntityDaoConfig.initIdentityScope(type);

        imgKeyCnEntityDaoConfig = daoConfigMap.get(ImgKeyCnEntityDao.class).clone();
        imgKeyCnEntityDaoConfig.initIdentityScope(type);

        imgKeyEnEntityDaoConfig = daoConfigMap.get(ImgKeyEnEntityDao.class).clone();
        imgKeyEnEntityDaoConfig.initIdentityScope(type);

        imgKeyThEntityDaoConfig = daoConfigMap.get(ImgKeyThEntityDao.class).clone();
        imgKeyThEntityDaoConfig.initIdentityScope(type);

        keyWordHistoryEntityDaoConfig = daoConfigMap.get(KeyWordHistoryEntityDao.class).clone();
        keyWordHistoryEntityDaoConfig.initIdentityScope(type);

        marketingMsgEntityDaoConfig = daoConfigMap.get(MarketingMsgEntityDao.class).clone();
        marketingMsgEntityDaoConfig.initIdentityScope(type);

        navionStatusEntityDaoConfig = daoConfigMap.get(NavionStatusEntityDao.class).clone();
        navionStatusEntityDaoConfig.initIdentityScope(type);

        orderHistoryEntityDaoConfig = daoConfigMap.get(OrderHistoryEntityDao.class).clone();
        orderHistoryEntityDaoConfig.initIdentityScope(type);

        profileEntityDaoConfig = daoConfigMap.get(ProfileEntityDao.class).clone();
        profileEntityDaoConfig.initIdentityScope(type);

        profileReadEntityDaoConfig = daoConfigMap.get(ProfileReadEntityDao.class).clone();
        profileReadEntityDaoConfig.initIdentityScope(type);

        storeVoucherStatusEntityDaoConfig = daoConfigMap.get(StoreVoucherStatusEntityDao.class).clone();
        storeVoucherStatusEntityDaoConfig.initIdentityScope(type);

        thEntityDaoConfig = daoConfigMap.get(ThEntityDao.class).clone();
        thEntityDaoConfig.initIdentityScope(type);

        // Every config is cloned and scoped by this point, so each DAO takes its own session-local
        // copy. Passing this ties each DAO to this session.
        activityEntityDao = new ActivityEntityDao(activityEntityDaoConfig, this);
        analysisExpEntityDao = new AnalysisExpEntityDao(analysisExpEntityDaoConfig, this);
        analysisLogEntityDao = new AnalysisLogEntityDao(analysisLogEntityDaoConfig, this);
        analysisRecordEntityDao = new AnalysisRecordEntityDao(analysisRecordEntityDaoConfig, this);
        authFaceCountEntityDao = new AuthFaceCountEntityDao(authFaceCountEntityDaoConfig, this);
        chatMessageEntityDao = new ChatMessageEntityDao(chatMessageEntityDaoConfig, this);
        cnEntityDao = new CnEntityDao(cnEntityDaoConfig, this);
        enEntityDao = new EnEntityDao(enEntityDaoConfig, this);
        errorCodeCnEntityDao = new ErrorCodeCnEntityDao(errorCodeCnEntityDaoConfig, this);
        errorCodeEnEntityDao = new ErrorCodeEnEntityDao(errorCodeEnEntityDaoConfig, this);
        errorCodeThEntityDao = new ErrorCodeThEntityDao(errorCodeThEntityDaoConfig, this);
        imgKeyCnEntityDao = new ImgKeyCnEntityDao(imgKeyCnEntityDaoConfig, this);
        imgKeyEnEntityDao = new ImgKeyEnEntityDao(imgKeyEnEntityDaoConfig, this);
        imgKeyThEntityDao = new ImgKeyThEntityDao(imgKeyThEntityDaoConfig, this);
        keyWordHistoryEntityDao = new KeyWordHistoryEntityDao(keyWordHistoryEntityDaoConfig, this);
        marketingMsgEntityDao = new MarketingMsgEntityDao(marketingMsgEntityDaoConfig, this);
        navionStatusEntityDao = new NavionStatusEntityDao(navionStatusEntityDaoConfig, this);
        orderHistoryEntityDao = new OrderHistoryEntityDao(orderHistoryEntityDaoConfig, this);
        profileEntityDao = new ProfileEntityDao(profileEntityDaoConfig, this);
        profileReadEntityDao = new ProfileReadEntityDao(profileReadEntityDaoConfig, this);
        storeVoucherStatusEntityDao = new StoreVoucherStatusEntityDao(storeVoucherStatusEntityDaoConfig, this);
        // A new table needs its own entry in each group of this class: a config field, a DAO
        // field, the clone-and-scope pair, construction, registration, a clear call and a getter.
        // It also needs to be listed in DaoMaster.
        thEntityDao = new ThEntityDao(thEntityDaoConfig, this);

        // Maps each entity class to its DAO so the base session's generic methods, such as
        // insert(entity) or load(Class, key), can choose a DAO from the object's class. An entity
        // class missing here makes those methods fail with a DaoException.
        registerDao(ActivityEntity.class, activityEntityDao);
        registerDao(AnalysisExpEntity.class, analysisExpEntityDao);
        registerDao(AnalysisLogEntity.class, analysisLogEntityDao);
        registerDao(AnalysisRecordEntity.class, analysisRecordEntityDao);
        registerDao(AuthFaceCountEntity.class, authFaceCountEntityDao);
        registerDao(ChatMessageEntity.class, chatMessageEntityDao);
        registerDao(CnEntity.class, cnEntityDao);
        registerDao(EnEntity.class, enEntityDao);
        registerDao(ErrorCodeCnEntity.class, errorCodeCnEntityDao);
        registerDao(ErrorCodeEnEntity.class, errorCodeEnEntityDao);
        registerDao(ErrorCodeThEntity.class, errorCodeThEntityDao);
        registerDao(ImgKeyCnEntity.class, imgKeyCnEntityDao);
        registerDao(ImgKeyEnEntity.class, imgKeyEnEntityDao);
        registerDao(ImgKeyThEntity.class, imgKeyThEntityDao);
        registerDao(KeyWordHistoryEntity.class, keyWordHistoryEntityDao);
        registerDao(MarketingMsgEntity.class, marketingMsgEntityDao);
        registerDao(NavionStatusEntity.class, navionStatusEntityDao);
        registerDao(OrderHistoryEntity.class, orderHistoryEntityDao);
        registerDao(ProfileEntity.class, profileEntityDao);
        registerDao(ProfileReadEntity.class, profileReadEntityDao);
        registerDao(StoreVoucherStatusEntity.class, storeVoucherStatusEntityDao);
        // For example, session.insert(thEntity) looks up ThEntity.class in this map and finds
        // thEntityDao. It runs that DAO's insert, which writes the new row id back into the
        // object.
        registerDao(ThEntity.class, thEntityDao);
    }

    /**
     * Empties the entity cache of each DAO in this session, so later loads build fresh objects
     * from the database rows. The tables are not touched. Other sessions keep their caches,
     * because they hold their own cloned configs. Call this after changing rows outside these
     * DAOs, for example with raw SQL; otherwise cached objects can still show old values.
     */
    public void clear() {
        activityEntityDaoConfig.clearIdentityScope();
        analysisExpEntityDaoConfig.clearIdentityScope();
        analysisLogEntityDaoConfig.clearIdentityScope();
        analysisRecordEntityDaoConfig.clearIdentityScope();
        authFaceCountEntityDaoConfig.clearIdentityScope();
        chatMessageEntityDaoConfig.clearIdentityScope();
        cnEntityDaoConfig.clearIdentityScope();
        enEntityDaoConfig.clearIdentityScope();
        errorCodeCnEntityDaoConfig.clearIdentityScope();
        errorCodeEnEntityDaoConfig.clearIdentityScope();
        errorCodeThEntityDaoConfig.clearIdentityScope();
        imgKeyCnEntityDaoConfig.clearIdentityScope();
        imgKeyEnEntityDaoConfig.clearIdentityScope();
        imgKeyThEntityDaoConfig.clearIdentityScope();
        keyWordHistoryEntityDaoConfig.clearIdentityScope();
        marketingMsgEntityDaoConfig.clearIdentityScope();
        navionStatusEntityDaoConfig.clearIdentityScope();
        orderHistoryEntityDaoConfig.clearIdentityScope();
        profileEntityDaoConfig.clearIdentityScope();
        profileReadEntityDaoConfig.clearIdentityScope();
        storeVoucherStatusEntityDaoConfig.clearIdentityScope();
        thEntityDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the DAO bound to this session's scoped config. DAOs from different
     * sessions do not share cached entities.
     */
    public ActivityEntityDao getActivityEntityDao() {
        return activityEntityDao;
    }

    public AnalysisExpEntityDao getAnalysisExpEntityDao() {
        return analysisExpEntityDao;
    }

    public AnalysisLogEntityDao getAnalysisLogEntityDao() {
        return analysisLogEntityDao;
    }

    public AnalysisRecordEntityDao getAnalysisRecordEntityDao() {
        return analysisRecordEntityDao;
    }

    public AuthFaceCountEntityDao getAuthFaceCountEntityDao() {
        return authFaceCountEntityDao;
    }

    public ChatMessageEntityDao getChatMessageEntityDao() {
        return chatMessageEntityDao;
    }

    public CnEntityDao getCnEntityDao() {
        return cnEntityDao;
    }

    public EnEntityDao getEnEntityDao() {
        return enEntityDao;
    }

    public ErrorCodeCnEntityDao getErrorCodeCnEntityDao() {
        return errorCodeCnEntityDao;
    }

    public ErrorCodeEnEntityDao getErrorCodeEnEntityDao() {
        return errorCodeEnEntityDao;
    }

    public ErrorCodeThEntityDao getErrorCodeThEntityDao() {
        return errorCodeThEntityDao;
    }

    public ImgKeyCnEntityDao getImgKeyCnEntityDao() {
        return imgKeyCnEntityDao;
    }

    public ImgKeyEnEntityDao getImgKeyEnEntityDao() {
        return imgKeyEnEntityDao;
    }

    public ImgKeyThEntityDao getImgKeyThEntityDao() {
        return imgKeyThEntityDao;
    }

    public KeyWordHistoryEntityDao getKeyWordHistoryEntityDao() {
        return keyWordHistoryEntityDao;
    }

    public MarketingMsgEntityDao getMarketingMsgEntityDao() {
        return marketingMsgEntityDao;
    }

    public NavionStatusEntityDao getNavionStatusEntityDao() {
        return navionStatusEntityDao;
    }

    public OrderHistoryEntityDao getOrderHistoryEntityDao() {
        return orderHistoryEntityDao;
    }

    public ProfileEntityDao getProfileEntityDao() {
        return profileEntityDao;
    }

    public ProfileReadEntityDao getProfileReadEntityDao() {
        return profileReadEntityDao;
    }

    public StoreVoucherStatusEntityDao getStoreVoucherStatusEntityDao() {
        return storeVoucherStatusEntityDao;
    }

    /**
     * ThEntityDao is the one DAO whose table layout is given in this document: id, a required
     * unique KEY and a nullable VALUE.
     */
    public ThEntityDao getThEntityDao() {
        return thEntityDao;
    }

}
