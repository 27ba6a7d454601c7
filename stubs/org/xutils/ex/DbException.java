// Stand-in for xUtils3's database error (org.xutils.ex.DbException).
package org.xutils.ex;

/**
 * This extends Exception here, while in xUtils it is an IOException through BaseException.
 */
public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
