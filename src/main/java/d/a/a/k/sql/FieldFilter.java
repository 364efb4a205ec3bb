/*
 * Keeps a column, an operator and zero or more values exactly as given, for reading later; nothing
 * here checks that the number of values suits the operator.
 */
package d.a.a.k.sql;

import java.util.Arrays;
import java.util.List;

/**
 * One WHERE condition: a column, an operator and its values.
 */
public class FieldFilter {

    private final String column;
    private final QueryBuilder.Operator operator;
    private final Object[] values;

    public FieldFilter(String column, QueryBuilder.Operator operator, Object... values) {
        this.column = column;
        this.operator = operator;
        this.values = values;
    }

    public String getColumn() {
        return column;
    }

    public QueryBuilder.Operator getOperator() {
        return operator;
    }

    /**
     * A fixed-size list view over the varargs array: it cannot grow, and setting an element
     * changes the filter's values.
     */
    public List<Object> getValues() {
        return Arrays.asList(values);
    }
}
