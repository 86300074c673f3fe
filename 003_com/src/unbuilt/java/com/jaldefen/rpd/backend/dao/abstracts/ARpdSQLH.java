/*
 * Resolves an environment bean to its persisted Environment and draws new numeric keys for tasks,
 * domains, incomps and task properties, each by saving an empty key-generator entity through
 * cntSQL.cmdHome and reading back its id.
 */
package com.jaldefen.rpd.backend.dao.abstracts;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.backend.dao.db.SQLH;
import com.jaldefen.profilemanager.setting.RealmSetting;
import com.jaldefen.rpd.backend.hbean.Environment;
import com.jaldefen.rpd.backend.hbean.key.KeyDomainGen;
import com.jaldefen.rpd.backend.hbean.key.KeyTaskGen;
import com.jaldefen.rpd.backend.hbean.key.KeyTaskIncompGen;
import com.jaldefen.rpd.backend.hbean.key.KeyTaskPropertyGen;
import com.jaldefen.rpd.common.bean.EnvironmentBean;
import com.jaldefen.toolkit.common.BackendException;

import common.errorhandling.PMSecurityException;

public abstract class ARpdSQLH extends SQLH
{
  public Environment checkEnvironment(EnvironmentBean envBean, String dbUser) throws BackendException
  {
    Environment env=(Environment) converter.AB2HB(envBean);
    // If the converter yields null for the bean, the Environment from RealmSetting for dbUser is
    // used instead.
    if (env==null) env=RealmSetting.getRpdEnv(dbUser);

    // controllo la presenza dell'environment
    try
    {
      // The entity returned by checkID replaces env; any failure is logged for dbUser and rethrown
      // as PMSecurityException 703.
      env=(Environment) cntSQL.cmdHome.checkID(env,false);
    }
    catch (Exception ex)
    {
      Log.getLog(dbUser).error("ERROR ",ex);
      throw new PMSecurityException(703);
    }
    return env;
  }

  /** genera la nuova chiave per task */
  protected long generateTaskKey() throws PMSecurityException
  {
    KeyTaskGen key= new KeyTaskGen();
    // The id assigned when the new KeyTaskGen is saved becomes the key.
    key=(KeyTaskGen) cntSQL.cmdHome.saveORupdate(key);
    return key.getId();
  }

  protected long generateDomainKey() throws PMSecurityException
  {
    // Same pattern, with a separate generator entity per key kind.
    KeyDomainGen key= new KeyDomainGen();
    key=(KeyDomainGen) cntSQL.cmdHome.saveORupdate(key);
    return key.getId();
  }

  protected long generateIncompKey() throws PMSecurityException
  {
    KeyTaskIncompGen key= new KeyTaskIncompGen();
    key=(KeyTaskIncompGen) cntSQL.cmdHome.saveORupdate(key);
    return key.getId();
  }

  protected long generateTaskPropertyKey() throws PMSecurityException
  {
    KeyTaskPropertyGen key= new KeyTaskPropertyGen();
    key=(KeyTaskPropertyGen) cntSQL.cmdHome.saveORupdate(key);
    return key.getId();
  }

}
