/*
 * Wraps android.util.Log so that every call passes through one ISPRINT switch and never throws to
 * the caller. Each method starts from RETURN, replaces it with the platform result only when
 * printing is on and the call succeeds, and swallows any exception. getStackTraceString turns a
 * Throwable into text without logging it. CommonThread and ParamUtil log through d with the tag
 * qwe.
 */
package com.bravalor.hsh.trafficpartner.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Log {

    /**
     * 日志开关
     */
    public static final boolean ISPRINT = true;

    private Log() {
    /* cannot be instantiated */
    }

    /**
     * Returned whenever nothing was printed, either because ISPRINT is false or because the
     * platform call threw.
     */
    private static final int RETURN = 6;

    public static int v(String tag, String msg) {
        int i = RETURN;
        try {
	    /* 转换日志开关 */
            if (ISPRINT) {
                i = android.util.Log.v(tag, msg);
            }
        } catch (Exception e) {
        }
        return i;
    }

    public static int v(String tag, String msg, Throwable tr) {
        int i = RETURN;
        try {
	    /* 转换日志开关 */
            if (ISPRINT) {
                i = android.util.Log.v(tag, msg, tr);
            }
        } catch (Exception e) {
        }
        return i;
    }

    public static int d(String tag, String msg) {
        int i = RETURN;
        try {
	    /* 转换日志开关 */
            if (ISPRINT) {
                i = android.util.Log.d(tag, msg);
            }
        } catch (Exception e) {
        }
        return i;
    }

    public static int d(String tag, String msg, Throwable tr) {
        int i = RETURN;
        try {
	    /* 转换日志开关 */
            if (ISPRINT) {
                i = android.util.Log.d(tag, msg, tr);
            }
        } catch (Exception e) {
        }
        return i;
    }

    public static int i(String tag, String msg) {
        int i = RETURN;
        try {
	    /* 转换日志开关 */
            if (ISPRINT) {
                i = android.util.Log.i(tag, msg);

            }
        } catch (Exception e) {
        }
        return i;
    }

    public static int i(String tag, String msg, Throwable tr) {
        int i = RETURN;
        try {
	    /* 转换日志开关 */
            if (ISPRINT) {
                i = android.util.Log.i(tag, msg, tr);
            }
        } catch (Exception e) {
        }
        return i;
    }

    public static int w(String tag, String msg) {
        int i = RETURN;
        try {
	    /* 转换日志开关 */
            if (ISPRINT) {
                i = android.util.Log.w(tag, msg);

            }
        } catch (Exception e) {
        }
        return i;
    }

    public static int w(String tag, String msg, Throwable tr) {
        int i = RETURN;
        try {
            if (ISPRINT) {
                i = android.util.Log.w(tag, msg, tr);
            }
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Overload with no message: the Throwable alone is passed on to the platform logger.
     */
    public static int w(String tag, Throwable tr) {
        int i = RETURN;
        try {
            if (ISPRINT) {
                i = android.util.Log.w(tag, tr);
            }
        } catch (Exception e) {
        }
        return i;
    }

    public static int e(String tag, String msg) {
        int i = RETURN;
        try {
	    /* 转换日志开关 */
            if (ISPRINT) {
                i = android.util.Log.e(tag, msg);

            }
        } catch (Exception e) {
        }
        return i;
    }

    public static int e(String tag, String msg, Throwable tr) {
        int i = RETURN;
        try {
	    /* 转换日志开关 */
            if (ISPRINT) {
                i = android.util.Log.e(tag, msg, tr);
            }
        } catch (Exception e) {
        }
        return i;
    }

    /**
     * Handy function to get a loggable stack trace from a Throwable
     *
     * @param tr An exception to log
     */
    public static String getStackTraceString(Throwable tr) {
        // Null gives an empty string instead of throwing.
        if (tr == null) {
            return "";
        }
        // The full trace, causes included, is printed into an in-memory buffer and returned as one
        // string.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        return sw.toString();
    }
}
