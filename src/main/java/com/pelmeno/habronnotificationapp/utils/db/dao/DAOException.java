/*
 * Checked wrapper, so callers must handle database failures; the cause is kept.
 */
package com.pelmeno.habronnotificationapp.utils.db.dao;

public class DAOException extends Exception {

    public DAOException(Throwable cause) {
        super(cause);
    }
}
