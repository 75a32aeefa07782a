package com.pelmeno.habronnotificationapp.utils.db;

/**
 * A row type that the helpers know how to create a table for.
 */
public interface DbModel {

    int getId();

    void setId(int id);

    String getTableName();

    String getCreateStatement();
}
