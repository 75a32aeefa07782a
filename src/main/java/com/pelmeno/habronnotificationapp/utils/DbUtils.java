/*
 * Three JDBC close helpers. Each skips a null argument, so cleanup code can close whatever was
 * opened. A failure during close reaches the caller as SQLException.
 */
package com.pelmeno.habronnotificationapp.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Null-safe closing of JDBC resources.
 */
public class DbUtils {

    public static void closeConnection(Connection connection) throws SQLException {
        if (connection != null)
            connection.close();
    }

    public static void closeResultSet(ResultSet resultSet) throws SQLException {
        if (resultSet != null)
            resultSet.close();
    }

    public static void closePreparedStatement(PreparedStatement preparedStatement) throws SQLException {
        if (preparedStatement != null)
            preparedStatement.close();
    }
}
