/*
 * Groups integer error codes into four nested holders (mapping, general, payment and service), so
 * callers can compare a returned code against a named constant. Each constant's name repeats its
 * own value, so a check against one of them matches on the number alone.
 */
package app.authapi;

public class ErrorCodes{

    public static class MappingErrorCodes {

        public static final int ERROR_38290 = 38290;
        public static final int ERROR_38291 = 38291;
        public static final int ERROR_38292 = 38292;
        public static final int ERROR_38293 = 38293;
        public static final int ERROR_38294 = 38294;
    }

    public static class GeneralErrorCodes {
        public static final int ERROR_64206 = 64206;
        public static final int ERROR_1000 = 1000;
        public static final int ERROR_1001 = 1001;
        /**
         * The only negative code here; every other constant in these holders is positive.
         */
        public static final int ERROR_NEGATIVE_ONE = -1;

        public static final int ERROR_41750 = 41750;
        public static final int ERROR_38500 = 38500;
        public static final int ERROR_38501 = 38501;
        public static final int ERROR_38502 = 38502;
        public static final int ERROR_38503 = 38503;
    }

    public static class PaymentErrorCodes {
        public static final int ERROR_109001 = 109001;
    }

    public static class ServiceErrorCodes {
        public static final int ERROR_38600 = 38600;
        public static final int ERROR_38601 = 38601;
        public static final int ERROR_38602 = 38602;
    }

}
