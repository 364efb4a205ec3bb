/*
 * Checks the SQL text and the bound argument list that QueryBuilder produces for select,
 * insert-or-replace and update statements.
 */
package d.a.a.k.sql;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Date;

public class QueryBuilderTest {

    @Test
    public void conditionsJoinWithAndAndBindTheirValuesInOrder() {
        QueryBuilder select = QueryBuilder.select().from("GameLevel");
        select.where();
        select.condition(new FieldFilter("id", QueryBuilder.Operator.IN, 1, 2, 3));
        select.and();
        // The dates bind as 2000 / 1000 = 2 and 9000 / 1000 = 9 seconds, and true binds as 1,
        // giving the args 1, 2, 3, 2L, 9L, 1L.
        select.addCondition(QueryBuilder.Operator.BETWEEN, "createdDate", new Date(2000), new Date(9000));
        // A second where() once conditions exist adds no second WHERE, and the next condition
        // joins with AND.
        select.where();
        select.equal("locked", true);
        // orderBy gives ASC and desc gives DESC, joined in call order.
        select.orderBy("levelOrder");
        select.desc("id");

        assertEquals("SELECT * FROM GameLevel WHERE (id IN (?, ?, ?)) AND (createdDate BETWEEN ? AND ?)"
                + " AND (locked = ?) ORDER BY levelOrder ASC, id DESC", select.getSql());
        // dates bind as epoch seconds, booleans as 1/0
        assertEquals(Arrays.<Object>asList(1, 2, 3, 2L, 9L, 1L), select.getArgs());
    }

    @Test
    public void whereAfterAndAddsNothingAndASubqueryKeepsItsPlaceholders() {
        QueryBuilder open = QueryBuilder.select("levelOrder").from("GameLevelProgress");
        open.where();
        open.equal("locked", false);
        QueryBuilder select = QueryBuilder.select().from("GameLevel");
        select.where();
        select.equal("stageOrder", 0);
        select.and();
        // where() right after and() adds nothing, so one AND separates the two conditions.
        select.where();
        // The subquery's own SQL is nested in parentheses, and its false binds as 0L after the
        // outer 0.
        select.addCondition(QueryBuilder.Operator.IN, "levelOrder", open);

        assertEquals("SELECT * FROM GameLevel WHERE (stageOrder = ?) AND (levelOrder IN"
                + " ((SELECT levelOrder FROM GameLevelProgress WHERE (locked = ?))))", select.getSql());
        assertEquals(Arrays.<Object>asList(0, 0L), select.getArgs());
    }

    @Test
    public void rowDataBecomesInsertOrReplaceAndUpdateStatements() {
        DataRow row = new DataRow();
        row.put("id", 4);
        row.put("earnedPoints", -1);

        // Columns and values follow the order the row was filled in: id, then earnedPoints.
        QueryBuilder insert = QueryBuilder.insertOrReplace("GameLevelProgress").setData(row);
        assertEquals("INSERT OR REPLACE INTO GameLevelProgress (id, earnedPoints) VALUES (?, ?)", insert.getSql());
        assertEquals(Arrays.<Object>asList(4, -1), insert.getArgs());

        QueryBuilder update = QueryBuilder.update("GameLevelProgress").setData(row);
        update.where();
        update.equal("id", 4);
        assertEquals("UPDATE GameLevelProgress SET id = ?, earnedPoints = ? WHERE (id = ?)", update.getSql());
        // Update args list the SET values first and the WHERE value last: 4, -1, then 4.
        assertEquals(Arrays.<Object>asList(4, -1, 4), update.getArgs());
    }
}
