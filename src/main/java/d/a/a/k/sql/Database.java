package d.a.a.k.sql;

import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.List;

/**
 * One open SQLite file. Statements come from QueryBuilder, and their values are always bound as
 * parameters.
 */
public class Database implements DatabaseWriter {

    private final String path;
    private final SQLiteDatabase db;

    private Database(String path) {
        this.path = path;
        // Without CREATE_IF_NECESSARY, the file must already exist.
        this.db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public static Database open(String path) {
        return new Database(path);
    }

    /**
     * A second connection to the same file, so attaching other files leaves this one alone.
     */
    public Database copy() {
        return new Database(path);
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return new File(path).getName();
    }

    public RowCursor query(QueryBuilder query) {
        List<Object> args = query.getArgs();
        // rawQuery binds only strings, so each value is bound as its String.valueOf text. For
        // example, 6 is bound as "6".
        String[] bindArgs = new String[args.size()];
        for (int i = 0; i < bindArgs.length; i++) {
            bindArgs[i] = String.valueOf(args.get(i));
        }
        return new RowCursor(db.rawQuery(query.getSql(), bindArgs));
    }

    /**
     * Insert or replace, so a row whose id already exists is overwritten.
     *
     * @return the row id.
     */
    public int insert(String table, DataRow row) throws DbErrors.DatabaseException {
        try {
            return (int) compile(QueryBuilder.insertOrReplace(table).setData(row)).executeInsert();
        } catch (SQLException e) {
            throw new DbErrors.DatabaseException(e);
        }
    }

    public void update(QueryBuilder query) throws DbErrors.DatabaseException {
        execute(query);
    }

    public void delete(QueryBuilder query) throws DbErrors.DatabaseException {
        execute(query);
    }

    private void execute(QueryBuilder query) throws DbErrors.DatabaseException {
        try {
            // The affected-row count is ignored, so a statement that matches no rows is not an
            // error.
            compile(query).executeUpdateDelete();
        } catch (SQLException e) {
            throw new DbErrors.DatabaseException(e);
        }
    }

    private SQLiteStatement compile(QueryBuilder query) {
        SQLiteStatement statement = db.compileStatement(query.getSql());
        List<Object> args = query.getArgs();
        for (int i = 0; i < args.size(); i++) {
            // SQLite numbers its parameters from 1, hence i + 1.
            DatabaseUtils.bindObjectToProgram(statement, i + 1, args.get(i));
        }
        return statement;
    }

    /**
     * The alias is quoted, as the file name in it has a dot.
     */
    @Override
    public void attachDatabase(String path, String alias) {
        // Only the path can be bound, as SQLite takes no parameter for a schema name, so the alias
        // is spliced in.
        db.execSQL("ATTACH DATABASE ? AS \"" + alias + "\"", new Object[]{path});
    }

    @Override
    public void detachDatabase(String alias) {
        // Must be given the same alias that was passed to attachDatabase.
        db.execSQL("DETACH DATABASE \"" + alias + "\"");
    }
}
