// Stand-in for the xUtils database library: a query on one entity table. Each where call adds a
// condition; all of them must hold. Values are kept apart from the SQL text and bound as
// parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Selector {

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    /**
     * op is an SQL comparison such as "=", "!=", "<" or ">"; value is bound as a parameter.
     */
    public Selector where(String columnName, String op, Object value) {
        where.append(where.length() == 0 ? " WHERE " : " AND ");
        where.append('"').append(columnName).append("\" ").append(op).append(" ?");
        args.add(toArg(value));
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause with a leading space, or "" without conditions. */
    public String getWhereClause() {
        return where.toString();
    }

    public String[] getWhereArgs() {
        return args.toArray(new String[args.size()]);
    }

    // Stored the way DbUtils writes them: dates as milliseconds, booleans as 1 and 0.
    private static String toArg(Object value) {
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return value == null ? null : value.toString();
    }
}
