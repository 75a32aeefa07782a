/*
 * Reports whether a server-side message deletion succeeded or failed.
 */
package com.pelmeno.habronnotificationapp.interfaceclass;

public interface IsMessageDeleted {
    void isDeleted(boolean isDeleted);
}
