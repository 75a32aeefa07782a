package com.pelmeno.habronnotificationapp.utils.db;

import java.util.List;

/**
 * Name, models and optional file path of one database, handed to the helpers' getInstance.
 */
public class DbConfiguration {
    private final String databaseName;
    private final List<DbModel> models;
    private final String databasePath;

    private DbConfiguration(Builder builder) {
        this.databaseName = builder.databaseName;
        this.models = builder.models;
        this.databasePath = builder.databasePath;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public List<DbModel> getModels() {
        return models;
    }

    /**
     * Null unless set, so the helpers open the database at Android's default location.
     */
    public String getDatabasePath() {
        return databasePath;
    }

    public static class Builder {
        private String databaseName;
        private List<DbModel> models;
        private String databasePath;

        public Builder setDatabaseName(String databaseName) {
            this.databaseName = databaseName;
            return this;
        }

        public Builder setModels(List<DbModel> models) {
            this.models = models;
            return this;
        }

        public DbConfiguration build() {
            return new DbConfiguration(this);
        }
    }
}
