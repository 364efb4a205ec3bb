/*
 * Builds SQL statement text piece by piece with ? placeholders and keeps the matching argument
 * values in a list in placeholder order. A static factory (select, update, delete,
 * insertOrReplace) fixes the statement type and opening text; chained calls then append clauses in
 * the order they are made, so callers must call them in SQL order, for example from, where,
 * conditions, orderBy, limit. Three flags decide whether the next SET, ORDER or WHERE piece opens
 * its clause or continues it with a separator. getSql() and getArgs() give the finished text and
 * values.
 */
package d.a.a.k.sql;

import app.util.TimeUtils;
import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QueryBuilder {

	/**
	 * Set by the factory; setData() uses it to choose between insert and update value handling.
	 */
	public enum StatementType {
		INSERT,
		UPDATE,
		SELECT,
		DELETE
	}

	public enum Operator {

		EQUAL("="),
		NOT_EQUAL("!="),
		GREATER_THAN(">"),
		LESS_THAN("<"),
		GREATER_THAN_OR_EQUAL(">="),
		LESS_THAN_OR_EQUAL("<="),
		IN("IN"),
		NOT_IN("NOT IN"),
		/**
		 * Its symbol ends in "=", so one argument completes it: " (x % 2 = ?)".
		 */
		MOD_2_EQULAS("% 2 ="),
		BETWEEN("BETWEEN"),
		LIKE("LIKE");

		private final String symbol;

		Operator(String symbol) {
			this.symbol = symbol;
		}

		@Override
		public String toString() {
			return symbol;
		}
	}
	/**
	 * Set by update(), insertOrReplace() and from(), and returned by getTable().
	 */
	private String table;

	private boolean setClauseStarted;
	private boolean orderClauseStarted;
	private boolean whereClauseStarted;
	private StringBuilder sql;
	private StatementType type;

	/**
	 * Values for the placeholders, appended in the same order as their ? marks in the text.
	 */
	private List<Object> args;

	/**
	 * Tables passed to leftJoin(), held without duplicates.
	 */
	private Set<String> joins;

	private QueryBuilder(StringBuilder sql, StatementType type) {
		this.sql = sql;
		this.type = type;
		this.args = new LinkedList<>();
		this.joins = new HashSet<>();
	}

	public static QueryBuilder update(String table) {
		QueryBuilder qb = new QueryBuilder(new StringBuilder("UPDATE " + table), StatementType.UPDATE);
		qb.table = table;
		return qb;
	}

	/**
	 * Each key of the row becomes a set() call, giving e.g. " SET a = ?, b = ?".
	 */
	private QueryBuilder setUpdateValues(DataRow row) {
		for(String column : row.getKeys()) {
			set(column, row.get(column));
		}

		return this;
	}

	private QueryBuilder appendColumns(List columns) {
		sql.append(" (").append(Joiner.on(", ").join(columns)).append(')');
		return this;
	}

	/**
	 * The collection's elements are passed as the varargs of addCondition().
	 */
	private QueryBuilder addConditionList(Operator operator, String column, Collection values) {
		addCondition(operator, column, values.toArray());
		return this;
	}

	/**
	 * Needs from() next, giving "DELETE FROM t".
	 */
	public static QueryBuilder delete() {
		return new QueryBuilder(new StringBuilder("DELETE"), StatementType.DELETE);
	}

	/**
	 * insertOrReplace("t", "a", "b") gives "INSERT OR REPLACE INTO t (a, b)"; with no columns no
	 * list is appended.
	 */
	private static QueryBuilder buildInsert(String table, boolean orReplace, String... columns) {
		StringBuilder s = new StringBuilder("INSERT");
		if(orReplace) {
			s.append(" OR REPLACE");
		}

		s.append(" INTO ").append(table);
		QueryBuilder qb = new QueryBuilder(s, StatementType.INSERT);
		qb.table = table;
		if(0 < columns.length) {
			qb.appendColumns(Arrays.asList(columns));
		}

		return qb;
	}

	public static QueryBuilder insertOrReplace(String table, String... columns) {
		return buildInsert(table, true, columns);
	}

	/**
	 * Names and values come from one pass over the same entry set, so column i matches placeholder
	 * i: {a=1, b=2} gives " (a, b) VALUES (?, ?)" with args [1, 2].
	 */
	private QueryBuilder setInsertValues(DataRow row) {
		List names = new ArrayList(row.getValues().size());
		List arguments = new ArrayList(row.getValues().size());

		for(Map.Entry entry : row.getValues().entrySet()) {
			names.add(entry.getKey());
			arguments.add(entry.getValue());
		}

		appendColumns(names);
		values(arguments.toArray());

		return this;
	}

	/**
	 * The first column of a clause gets a leading space, later ones a comma.
	 */
	private QueryBuilder appendOrder(String ascDesc, String... columns) {
		for(String column : columns) {
			if(orderClauseStarted) {
				sql.append(", ");
			} else {
				sql.append(" ");
				orderClauseStarted = true;
			}

			sql.append(column).append(" ").append(ascDesc);
		}

		return this;
	}

	/**
	 * No columns select every column: "SELECT *".
	 */
	public static QueryBuilder select(String... columns) {
		StringBuilder sql =	new StringBuilder("SELECT");
		if(columns.length == 0) {
			sql.append(" *");
		} else {
			sql.append(" ").append(Joiner.on(", ").join(Arrays.asList(columns)));
		}

		return new QueryBuilder(sql, StatementType.SELECT);
	}

	/**
	 * values(1, "x") appends " VALUES (?, ?)" and adds both values as given, without the
	 * conversions addCondition() applies.
	 */
	public QueryBuilder values(Object... args) {
		sql.append(" VALUES (");

		// one placeholder per value
		for(int i = args.length - 1; i >= 0; i--) {
			sql.append('?');
			if(i > 0) {
				sql.append(", ");
			}
		}

		sql.append(')');
		this.args.addAll(Arrays.asList(args));
		return this;
	}

	public QueryBuilder where() {
		// A second call joins with AND, unless the SQL already ends in AND, so where() after and()
		// adds nothing.
		if(whereClauseStarted) {
			if(!sql.toString().endsWith("AND")) {
				and();
			}
		} else {
			sql.append(" WHERE");
			whereClauseStarted = true;
		}

		return this;
	}

	public QueryBuilder and() {
		sql.append(" AND");
		return this;
	}

	public QueryBuilder asc(String... columns) {
		appendOrder("ASC", columns);
		return this;
	}

	public QueryBuilder condition(FieldFilter filter) {
		addConditionList(filter.getOperator(), filter.getColumn(), filter.getValues());

		return this;
	}

	/**
	 * Appends one parenthesized condition but no WHERE or AND, so where() or and() must come
	 * first. IN with 1, 2 on id gives " (id IN (?, ?))", BETWEEN with 18, 30 on age gives " (age
	 * BETWEEN ? AND ?)"; with no values nothing follows the operator, e.g. " (id IN ())".
	 */
	public QueryBuilder addCondition(Operator operator, String column, Object... args) {
		sql.append(" (").append(column);
		sql.append(" ").append(operator).append(" ");

		if(operator == Operator.IN || operator == Operator.NOT_IN) {
			sql.append('(');
		}

		boolean first = true;
		for (Object arg : args) {
			if(!first) {
				if(operator == Operator.BETWEEN) {
					sql.append(" AND ");
				} else if(operator == Operator.LIKE) {
					sql.append(" ");
				} else {
					sql.append(", ");
				}
			}

			// A nested builder is inlined as a subquery with its placeholders, and its arguments are
			// spliced in at this point so the placeholder order still matches.
			if(arg instanceof QueryBuilder) {
				sql.append('(').append(((QueryBuilder) arg).getSql()).append(')');
				this.args.addAll(((QueryBuilder) arg).args);
			} else if(arg instanceof Date) {
				// Dates are bound as the seconds value from TimeUtils.toSeconds().
				sql.append('?');
				this.args.add(TimeUtils.toSeconds((Date) arg));
			} else if(arg instanceof String) {
				sql.append('?');
				this.args.add(arg.toString());
			} else if(arg instanceof Boolean) {
				sql.append('?');
				// Booleans are bound as 1L or 0L.
				this.args.add(((Boolean) arg) ? 1L : 0L);
			} else {
				sql.append('?');
				this.args.add(arg);
			}

			first = false;
		}

		if(operator == Operator.IN || operator == Operator.NOT_IN) {
			sql.append(')');
		}

		sql.append(')');

		return this;
	}

	public QueryBuilder desc(String... columns) {
		appendOrder("DESC", columns);
		return this;
	}

	public QueryBuilder equal(String column, Object arg) {
		addCondition(Operator.EQUAL, column, arg);
		return this;
	}

	/**
	 * Records the table and appends " FROM t".
	 */
	public QueryBuilder from(String table) {
		this.table = table;
		sql.append(" FROM ").append(table);
		return this;
	}

	/**
	 * Returns the live set, not a copy.
	 */
	public Set<String> getJoins() {
		return joins;
	}

	/**
	 * Returns the live list, so changes made through it alter the bound arguments.
	 */
	public List<Object> getArgs() {
		return args;
	}

	public String getSql() {
		return sql.toString();
	}

	public StatementType getType() {
		return type;
	}

	public String getTable() {
		return table;
	}

	/**
	 * Follow with on() to give the join condition, e.g. " LEFT JOIN b ON a.id = b.a_id".
	 */
	public QueryBuilder leftJoin(String table) {
		this.joins.add(table);
		sql.append(" LEFT JOIN ").append(table);
		return this;
	}

	/**
	 * The limit is bound as a placeholder argument, not written into the text.
	 */
	public QueryBuilder limit(int limit) {
		sql.append(" LIMIT ").append('?');
		this.args.add(limit);
		return this;
	}

	@Override
	public String toString() {
		// placeholders are filled in with the arguments for display
		String s = sql.toString();
		// With text " (x = ?)" and args [5] the result shows " (x = 5)"; literal % signs are
		// doubled first so String.format keeps them.
		s = s.replace("%", "%%");
		s = s.replace("?", "%s");
		return String.format(s, args.toArray());
	}

	/**
	 * Column names are written directly; no arguments are added.
	 */
	public QueryBuilder on(String leftColumn, String rightColumn) {
		sql.append(" ON ").append(leftColumn);
		sql.append(" = ").append(rightColumn);
		return this;
	}

	/**
	 * Resets the order flag so the first column follows ORDER BY with a space; orderBy("a", "b")
	 * gives " ORDER BY a ASC, b ASC", and a later desc("c") adds ", c DESC".
	 */
	public QueryBuilder orderBy(String... columns) {
		sql.append(" ORDER BY");
		orderClauseStarted = false;
		for (String column : columns) {
			asc(column);
		}

		return this;
	}

	/**
	 * SELECT and DELETE builders are returned unchanged.
	 */
	public QueryBuilder setData(DataRow row) {
		if(getType() == StatementType.INSERT) {
			setInsertValues(row);
		} else if(getType() == StatementType.UPDATE) {
			setUpdateValues(row);
		}

		return this;
	}

	/**
	 * The first call opens " SET col = ?", later ones add ", col = ?"; the value is bound as
	 * given.
	 */
	public QueryBuilder set(String column, Object value) {
		if(setClauseStarted) {
			sql.append(", ");
		} else {
			sql.append(" SET ");
			setClauseStarted = true;
		}

		sql.append(column).append(" = ").append('?');

		this.args.add(value);
		return this;
	}
}
