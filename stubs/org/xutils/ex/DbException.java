// Stand-in for xUtils3 (org.xutils, not served here): the checked exception DbManager throws
// when a database call fails.
package org.xutils.ex;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(String message, Throwable cause) {
        super(message, cause);
    }
}
