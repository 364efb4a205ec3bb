/*
 * Exercises RecordRepository and entity saving against the app's game data: a filtered and sorted
 * find, a left join across the level and progress tables, insert-or-replace by id, and cloning and
 * id handling on entities. Before each test the app is driven to its main menu.
 */
package app.db.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsaro.games.v2.entities.GameLevel;
import com.melsaro.games.v2.entities.GameLevelProgress;
import com.melsaro.trueorfalsev1.AppRunner;
import com.melsaro.trueorfalsev1.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

import app.util.MapUtils;
import d.a.a.k.sql.DataRow;
import d.a.a.k.sql.QueryBuilder;
import d.a.a.k.sql.SortOrder;

@RunWith(AppRunner.class)
public class RecordRepositoryTest {

    private final RecordRepository repository = RecordRepository.getInstance();

    @Before
    public void installTheDatabases() {
        Phone.toMainMenu();
    }

    @Test
    public void findFiltersAndOrdersAndReadsTypedFields() {
        SortOrder lastFirst = new SortOrder() {
            @Override
            public Direction getDirection() {
                return Direction.DESCENDING;
            }

            @Override
            public String value() {
                return "levelOrder";
            }
        };
        // Keeps levels whose levelOrder is above 6, highest first; the data has orders 7 and 8, so
        // the list is expected as [8, 7].
        List<GameLevel> late = repository.findWhere(GameLevel.class, "levelOrder", QueryBuilder.Operator.GREATER_THAN, 6, lastFirst);

        assertEquals(2, late.size());
        assertEquals(8, late.get(0).getOrder());
        assertEquals(7, late.get(1).getOrder());
        assertEquals("8", late.get(0).getName());
        assertFalse(late.get(0).isTrue());
        assertTrue(late.get(1).isTrue());
    }

    @Test
    public void aJoinReadsTheProgressFromTheOtherDatabaseRowForRow() {
        QueryBuilder join = QueryBuilder.select("GameLevelProgress.*").from("GameLevel");
        // A left join keeps every level, so a level with no progress row still gives a row whose
        // progress columns are all null.
        join.leftJoin("GameLevelProgress").on("GameLevel.levelOrder", "GameLevelProgress.id");
        join.orderBy("GameLevel.levelOrder");

        List<GameLevelProgress> progress = repository.queryAll(GameLevelProgress.class, join);

        assertEquals(8, progress.size());
        assertEquals(1, progress.get(0).getOrder());
        assertFalse(progress.get(0).isLocked());
        // The second level has no progress row, and its row of nulls is read back as a null entry,
        // not as an empty entity.
        assertNull(progress.get(1));
    }

    @Test
    public void savingAKnownIdReplacesItsRowAndLaterSavesUpdateIt() {
        new GameLevelProgress(new DataRow(MapUtils.mapOf("id", 2, "levelOrder", 2, "locked", false, "earnedPoints", 0))).save();
        // Same id 2 as the line above, so the second insert replaces the first row instead of
        // adding one; earnedPoints ends at 1.
        new GameLevelProgress(new DataRow(MapUtils.mapOf("id", 2, "levelOrder", 2, "locked", false, "earnedPoints", 1))).save();

        GameLevelProgress saved = repository.findById(GameLevelProgress.class, 2);
        assertEquals(1, saved.getEarnedPoints());
        saved.setEarnedPoints(-1);
        // Saving the fetched entity again must still leave exactly one row for levelOrder 2, now
        // holding -1.
        assertTrue(saved.save());

        List<Integer> points = new ArrayList<>();
        for (GameLevelProgress p : repository.findWhereEqual(GameLevelProgress.class, "levelOrder", 2, null)) {
            points.add(p.getEarnedPoints());
        }
        assertEquals(List.of(-1), points);
    }

    @Test
    public void aCloneChangesApartAndANewRowBringsItsOwnId() {
        GameLevelProgress saved = repository.findById(GameLevelProgress.class, 1);
        assertEquals(1, saved.getId());
        assertTrue(saved.generateId(null) != Entity.NULL_ID);

        GameLevelProgress copy = (GameLevelProgress) saved.clone();
        copy.setEarnedPoints(5);
        // Changing the clone leaves the original clean, so the two do not share state.
        assertFalse(saved.isDirty());

        saved.setDataRow(new DataRow(MapUtils.mapOf("id", 3, "levelOrder", 3, "locked", true, "earnedPoints", 0)));
        assertEquals(3, saved.getId());
        // setDataRow took id 3 from the new row; resetId returns the id to NULL_ID and hasId to
        // false.
        saved.resetId();
        assertFalse(saved.hasId());
        assertEquals(Entity.NULL_ID, saved.getId());
    }
}
