// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: one condition
// "column op ?" whose value is bound as a parameter, never put into the SQL text.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
    private static final List<String> OPS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    /**
     * A null value with "=" or "!=" becomes IS NULL / IS NOT NULL. A boolean is bound as 1 or 0,
     * the way DbUtils stores it.
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        String o = op == null ? "" : op.trim().toUpperCase();
        if (!OPS.contains(o)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        WhereBuilder w = new WhereBuilder();
        w.sql.append(Selector.quote(columnName));
        if (value == null) {
            if ("=".equals(o)) {
                w.sql.append(" IS NULL");
                return w;
            } else if ("!=".equals(o) || "<>".equals(o)) {
                w.sql.append(" IS NOT NULL");
                return w;
            }
        }
        w.sql.append(' ').append(o).append(" ?");
        w.args.add(toArg(value));
        return w;
    }

    static String toArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return value == null ? null : value.toString();
    }

    public String getSql() {
        return sql.toString();
    }

    public List<String> getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
