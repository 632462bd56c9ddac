// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a SELECT on the table of a
// bean class, with an optional where clause (bound parameters), order and limit.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final List<String> orderBy = new ArrayList<String>();
    private int limit = 0;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder whereBuilder) {
        this.whereBuilder = whereBuilder;
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy.add(quote(columnName) + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The statement for the given table; its parameters come from {@link #getArgs()}. */
    public String toSql(String tableName, String what, boolean firstOnly) {
        StringBuilder sb = new StringBuilder("SELECT ").append(what).append(" FROM ").append(quote(tableName));
        if (whereBuilder != null) {
            sb.append(" WHERE ").append(whereBuilder.getSql());
        }
        if (!orderBy.isEmpty()) {
            sb.append(" ORDER BY ");
            for (int i = 0; i < orderBy.size(); i++) {
                sb.append(i == 0 ? "" : ", ").append(orderBy.get(i));
            }
        }
        int n = firstOnly ? 1 : limit;
        if (n > 0) {
            sb.append(" LIMIT ").append(n);
        }
        return sb.toString();
    }

    public String[] getArgs() {
        return whereBuilder == null ? new String[0] : whereBuilder.getArgs().toArray(new String[0]);
    }

    /** Quotes a table or column name as an SQL identifier. */
    public static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }
}
