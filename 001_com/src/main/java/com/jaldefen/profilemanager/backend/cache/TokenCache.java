/*
 * Caches one token per user and database-user pair for about a minute. Two concurrent maps share
 * one lower-cased key: one holds the token and the other the time it was stored. Each read first
 * sweeps out every entry older than CACHE_TIME, while adds and removals update both maps.
 */
package com.jaldefen.profilemanager.backend.cache;

import java.util.concurrent.ConcurrentHashMap;

public class TokenCache {

    private ConcurrentHashMap<String, String> useridToken = new ConcurrentHashMap<String, String>();
    private ConcurrentHashMap<String, Long> timestampUserid = new ConcurrentHashMap<String, Long>();
    /**
     * 60 000 ms: a token added at time t is still returned by reads up to t + 60 000 and is
     * dropped by the first read after that.
     */
    private static final long CACHE_TIME = 60 * 1000;

    public String getToken(String userID, String dbUser) {
        cleanExpired();
        return useridToken.get(getKey(userID, dbUser));
    }

    public void addToken(String userID, String token, String dbUser) {
        long timestamp = System.currentTimeMillis(); 
        useridToken.put(getKey(userID, dbUser), token);
        timestampUserid.put(getKey(userID, dbUser), timestamp);
    }

    private String getKey(String userID, String dbUser) {
        // Joining with a space and lower-casing makes lookups case-insensitive, so ("Bob","DB1")
        // and ("bob","db1") share the key "bob db1".
        return (userID + " " + dbUser).toLowerCase();
    }

    private void cleanExpired() {
        long currentTimestamp = System.currentTimeMillis(); 
        currentTimestamp -= CACHE_TIME;
        for(String key: timestampUserid.keySet()) {
            // Another thread may remove this key after the iteration reached it; get then returns
            // null and the key is skipped.
            Long timestamp = timestampUserid.get(key);  
            if(timestamp != null && timestamp < currentTimestamp) {
                //it is expired
                timestampUserid.remove(key);
                useridToken.remove(key);
            }
        }
    }

    public void removeToken(String userID, String dbUser) {
        timestampUserid.remove(getKey(userID, dbUser));
        useridToken.remove(getKey(userID, dbUser));
    }

}
