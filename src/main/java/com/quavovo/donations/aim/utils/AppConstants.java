/*
 * Holds fixed values shared across the app: a splash delay, a map address, server endpoint names,
 * a shared-preference key and donation-type strings, including one that covers all types.
 */
package com.quavovo.donations.aim.utils;

public class AppConstants {

    public static final int SPLASH_DELAY = 1000;
    public static final String MAP_LINK="https://www.google.com/maps/d/u/0/viewer?mid=1SWv0Tl2e1K_JjHTLeA6CuQE9LoMd_ZmA&ll=31.00801562170108%2C73.24707206249991&z=6";


    /**
     * These are inner classes rather than static nested ones, but they hold only compile-time
     * constants. Callers therefore read values as AppConstants.REQUEST_URL.LOGIN without creating
     * any instance.
     */
    public class REQUEST_URL {
        public static final String LOGIN = "login";
        public static final String REGISTER = "register";
        public static final String DEPOSIT_LIST = "getdepositslips";
        public static final String DONATION_LIST = "getdonations";
        public static final String GET_CIH = "getcih";
        public static final String POST_CIH = "postcih";
        public static final String GET_CHEQUE_IH = "getchequelist";
        public static final String POST_DEPOSIT_DISPUTE = "postdepositdispute";
        public static final String POST_DONATION_DISPUTE = "postdonationdispute";
        public static final String POST_DONATION = "postdonation";

    }

    public class SHARED_PREFERENCES_CONSTANTS
    {
        public static final String IS_USER_LOGGED_IN= "user_login_info";

    }

    public class GETDONATION
    {

        public static final String CASH= "cash";
        public static final String CHEQUE= "cheque";
        /**
         * Unlike the other values here, this one contains spaces and a slash, so any code
         * comparing it must use the exact text.
         */
        public static final String  DD_PO= "pay order/demand draft";
        public static final String ALL= "all";

    }
}
