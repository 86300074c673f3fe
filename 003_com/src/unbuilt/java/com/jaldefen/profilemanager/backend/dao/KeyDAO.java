package com.jaldefen.profilemanager.backend.dao;

import com.jaldefen.profilemanager.backend.connector.log.Log;
import com.jaldefen.profilemanager.data.mapping.InternalEncr;

import common.errorhandling.PMSecurityException;

import java.sql.PreparedStatement;

public class KeyDAO extends SecurityApiDAO
{
  /**
   * Marks the key as used and extracts the user id encoded after it:
   * 10 chars of key, 3 digits of user id length, then the user id.
   * @param key
   * @return String
   */
  public String verifyKey(byte[] key, String dbName)
  {
    // The bytes are decoded with the platform default charset. Input shorter than 13 chars, or
    // shorter than the length it declares, throws, and null is returned.
    String wsretValue = new String(key);
    String wsskey = wsretValue.substring(0, 10);
    String wsreq = "update " + dbName + ".key set state = 2 where name = ? and state =1";
    try
    {
      int retValue;
      try (PreparedStatement ps = cntSQL.getStmt().getConnection().prepareStatement(wsreq))
      {
        ps.setString(1, wsskey);
        retValue = ps.executeUpdate();
      }
      // Only a key whose state is 1 moves to state 2, so each key can be used once. A second call
      // with the same key updates no row and returns null.
      if (retValue != 1) return null;
      String wsuseridlen = wsretValue.substring(10, 13);
      // For example, "007" after the key gives a 7-char user id taken from chars 13 to 19.
      int wslen = Integer.parseInt(wsuseridlen);
      String wsuserid = wsretValue.substring(13, 13 + wslen);
      return wsuserid;
    }
    catch (Exception e)
    {
      Log.getLog(dbName).error(e.toString(), e);
      return null;
    }
  }

  /**
   * @return String
   * @throws PMSecurityException
   */
  public String getKey(String dbName) throws PMSecurityException
  {
    String skey = InternalEncr.getInstance().getRandom();
    return skey;
  }
}
