/*
 * Saves, reads and clears the access and refresh tokens under two fixed keys through SPUtils. The
 * getters pass an empty string as the default and cast the result to String. removeToken drops
 * both keys together.
 */
package ai.ralnerel.yql.android.base.store;

public class TokenStore {

    public static void storeAccessToken(String token)
    {
        SPUtils.put("Access Token",token);
    }


    public static void storeRefreshToken(String token)
    {
        SPUtils.put("Refresh Token",token);
    }



    public static String getAccessToken()
    {
        return ((String)SPUtils.get("Access Token",""));
    }



    public static String getRefreshToken()
    {
        return ((String)SPUtils.get("Refresh Token",""));
    }

    public static void removeToken()
    {
        SPUtils.remove("Access Token");
        SPUtils.remove("Refresh Token");
    }

}
